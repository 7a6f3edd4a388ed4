// Stand-in: monitoring devices (not real ones) in Bluetooth range of the Robolectric host. Each is one of the device
// library's own virtual devices (vet/inpulse/libcomm/core/device/virtual: its operators and message processors)
// behind the byte stream of an RFCOMM socket, framed and encoded as the device's protocol does; BluetoothHost lets the
// app's own scanner find them by discovery and its AndroidBluetoothOperator connect to them.
package stubs.device

import android.bluetooth.BluetoothSocket
import java.io.IOException
import kotlin.concurrent.thread
import okio.Buffer
import okio.buffer
import okio.source
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothSocket
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.virtual.operator.VirtualInMonitorBasicOperator
import vet.inpulse.libcomm.core.device.virtual.operator.VirtualOperator
import vet.inpulse.libcomm.core.device.virtual.processors.CapnoMessageProcessor
import vet.inpulse.libcomm.core.device.virtual.processors.InMonitorV2BasicStreamsMessageProcessor
import vet.inpulse.libcomm.core.device.virtual.processors.NibpMessageProcessor
import vet.inpulse.libcomm.core.device.virtual.processors.PingerMessageProcessor
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.libcomm.core.protocol.InPulseProtocolV2
import vet.inpulse.libcomm.core.protocol.MonitorBasicProtocol
import vet.inpulse.libcomm.core.util.data_generator.SampleGenerators

/** A device in range: its Bluetooth address and name, and the device side of one connection to it. */
class StandInDevice(
    val address: String,
    val name: String,
    private val codec: CodecSpec,
    private val connection: (CodecSpec) -> VirtualOperator,
) {

    /** Serves [socket] until the app closes it: the app's packets go to a new connection's operator, its answers back. */
    fun serve(socket: BluetoothSocket) {
        val streams = Shadow.extract<ShadowBluetoothSocket>(socket)
        val fromApp = streams.outputStreamSink.source().buffer()
        val toApp = streams.inputStreamFeeder
        val device = connection(codec).apply { open() }
        thread(isDaemon = true, name = "$name: from the app") {
            try {
                // One whole frame (start byte, size, payload, checksum) per write, as the operator decodes them.
                while (device.isOpened()) {
                    val frame = Buffer()
                    var start: Byte
                    do start = fromApp.readByte() while (start != codec.startByte!!.toByte())
                    frame.writeByte(start.toInt())
                    val sizeBytes = codec.sizeBytes
                    fromApp.readFully(frame, sizeBytes.toLong())
                    var size = 0L
                    for (i in 1..sizeBytes) size = (size shl 8) or (frame[i.toLong()].toLong() and 0xFF)
                    fromApp.readFully(frame, size - 1 - sizeBytes)
                    device.tryToWriteOnIO(frame, frame.size)
                }
            } catch (e: IOException) {
                device.close()
            }
        }
        thread(isDaemon = true, name = "$name: to the app") {
            val out = Buffer()
            var connected = false
            try {
                while (device.isOpened()) {
                    if (device.tryToReadFromIO(out, 8192) > 0) {
                        toApp.write(out.readByteArray())
                        toApp.flush()
                    } else if (socket.isConnected) {
                        connected = true
                        Thread.sleep(1)
                    } else if (connected) break else Thread.sleep(1)
                }
            } catch (e: IOException) {
            }
            device.close()
            runCatching { socket.inputStream.close() }
            runCatching { fromApp.close() }
        }
    }

}

/** The devices in range, which the app's Bluetooth discovery finds. */
object StandInDevices {
    /** An INmonitor 2.0 (an Espressif address, which the locator takes for a protocol-v2 device): the library's virtual
     *  INmonitor 2.0 streams from SampleGenerators' recordings, with this stand-in's answers for what it leaves out. */
    val inMonitorIdentity = Identity("IM2-0007", "INmonitor 2.0", 1)

    val inMonitor = StandInDevice("E0:5A:1B:00:00:07", "INmonitor 2.0", CodecSpec(2)) { codec ->
        val reference = SampleGenerators.sampleReferences.first()
        ProcessorOperator(
            InPulseProtocolV2(), codec,
            listOf(
                InMonitorV2BasicStreamsMessageProcessor(
                    SampleGenerators.presentationEcg(reference), SampleGenerators.presentationPpg(reference),
                    SampleGenerators.presentationTemp(reference),
                ),
                PingerMessageProcessor(),
                NibpMessageProcessor(SampleGenerators.presentationNibp(reference)),
                CapnoMessageProcessor(SampleGenerators.presentationCapno(reference)),
                InfoProcessor(DeviceType.INMONITOR_20, "E0:5A:1B:00:00:07", inMonitorIdentity),
                WifiProcessor(),
                OtaProcessor { version, _ -> inMonitorIdentity.firmwareVersion = version },
            ),
        )
    }

    /** An INmonitor Basic (a BT121 module's address): the library's virtual operator, with an ECG that beats. */
    val inMonitorBasic = StandInDevice("00:0B:57:00:00:06", "INmonitor Basic", CodecSpec(1)) { codec ->
        VirtualInMonitorBasicOperator(
            MonitorBasicProtocol(4, false, false, false), codec, BeatingEcg(),
            remoteAddress = RemoteAddress("00:0B:57:00:00:06"),
        )
    }

    val inRange: List<StandInDevice> = listOf(inMonitor, inMonitorBasic)

    fun at(address: String): StandInDevice? = inRange.find { it.address.equals(address, ignoreCase = true) }
}
