/*
 * Checks that each protocol serializes a set of its own messages and reads back an equal message,
 * leaving no bytes unread. Every message gets a fresh buffer, so a failure points at that one
 * message and not at bytes left over from the message before it.
 */
package vet.inpulse.libcomm.core.protocol

import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.data.ButtonPress
import vet.inpulse.libcomm.core.device.data.EcgLeadOff
import vet.inpulse.libcomm.core.device.data.PpgDiagnosis
import vet.inpulse.libcomm.core.device.data.PpgSampleStatus
import vet.inpulse.libcomm.core.device.data.PpgState
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.protocol.capno.CurrentCapabilities
import vet.inpulse.libcomm.core.protocol.capno.SensorCapabilityFlags
import vet.inpulse.libcomm.core.protocol.message.BatteryInfoMessage
import vet.inpulse.libcomm.core.protocol.message.ButtonPressMessage
import vet.inpulse.libcomm.core.protocol.message.CapnoData
import vet.inpulse.libcomm.core.protocol.message.Disconnect
import vet.inpulse.libcomm.core.protocol.message.EcgPpgData
import vet.inpulse.libcomm.core.protocol.message.FirmwareVersion
import vet.inpulse.libcomm.core.protocol.message.GetInfo
import vet.inpulse.libcomm.core.protocol.message.LeadOffMessage
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MonitorEcgSample
import vet.inpulse.libcomm.core.protocol.message.MonitorPpgSample
import vet.inpulse.libcomm.core.protocol.message.MyInfo
import vet.inpulse.libcomm.core.protocol.message.Ping
import vet.inpulse.libcomm.core.protocol.message.PpgDiagnosisMessage
import vet.inpulse.libcomm.core.protocol.message.StartNibp

class ProtocolRoundTripTest {
    /**
     * All four protocols below must carry this same MyInfo message.
     */
    private val myInfo = MyInfo(2, DeviceType.INCARDIO_V3.deviceTypeByte, 7, RemoteAddress("AA:BB:CC:DD:EE:FF"))

    private fun assertRoundTrip(protocol: Protocol, vararg messages: Message) {
        for (message in messages) {
            val buffer = Buffer()
            protocol.serialize(message, buffer)
            // getOrThrow raises a failed decode as the test failure, so the error is reported
            // instead of being compared with the message.
            assertEquals(message, protocol.deserialize(buffer).getOrThrow())
            // An empty buffer shows that the decoder consumed every byte the encoder wrote for
            // this message.
            assertEquals("bytes left after $message", 0L, buffer.size)
        }
    }

    /**
     * InCardio covers identity, disconnect, firmware version and lead-off. The lead-off state is
     * built by fromInCardio from two raw bytes, and decoding must give back that same state.
     */
    @Test
    fun inCardioProtocol() = assertRoundTrip(
        InCardioProtocol(2, 8),
        myInfo, Disconnect, FirmwareVersion(3, 21),
        LeadOffMessage(EcgLeadOff.fromInCardio(0x82.toByte(), 0x00)),
    )

    /**
     * Monitor basic mixes an NIBP start that carries float fields, a diagnosis of thirteen flags
     * and a combined ECG and PPG frame whose ECG values include negative numbers, which must come
     * back with their sign.
     */
    @Test
    fun monitorBasicProtocol() = assertRoundTrip(
        MonitorBasicProtocol(),
        myInfo, BatteryInfoMessage(BatteryInfo.Normal(90, 55)),
        StartNibp(180, 6, 20, 3, 10, 1.5f, 0.25f, 0.125f),
        PpgDiagnosisMessage(PpgDiagnosis(true, false, false, true, false, false, true, false, false, false, false, true, false)),
        // ECG codes are signed, as the ADS129x gives them: a negative voltage stays negative
        EcgPpgData(3, MonitorEcgSample(0, 1200, -4158, -1), MonitorEcgSample(0, -714, 4990, 0),
            MonitorPpgSample.V2(512, 300, 512, 300, PpgState(1, 1, 1, 1, 1, 1, 1, PpgSampleStatus.NORMAL))),
    )

    /**
     * InPulse V2 sends a battery reading with four fields, where the monitor-basic reading had
     * two, and a capnography message that holds a list of capability flags.
     */
    @Test
    fun inPulseProtocolV2() = assertRoundTrip(
        InPulseProtocolV2(),
        myInfo, Ping, ButtonPressMessage(ButtonPress(1)), BatteryInfoMessage(BatteryInfo.Normal(240, 80, 2981, true)),
        CapnoData(listOf(CurrentCapabilities(listOf(SensorCapabilityFlags.CO2Sidestream, SensorCapabilityFlags.O2Mainstream)))),
    )

    /**
     * UnknownDeviceProtocol is used without being constructed, and it must still carry the GetInfo
     * request as well as MyInfo and the firmware version.
     */
    @Test
    fun unknownDeviceProtocol() = assertRoundTrip(UnknownDeviceProtocol, GetInfo, myInfo, FirmwareVersion(3, 21))
}
