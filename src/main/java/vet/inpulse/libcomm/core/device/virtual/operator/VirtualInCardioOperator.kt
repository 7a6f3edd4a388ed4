/*
 * Simulates an eight-channel ECG device. processMessage answers host requests, and a repeating
 * task on the caller's scheduler streams ECG packets. Streaming can start in two ways. A
 * StartAcquisition carrying an ECG module config sets the gain, acks and starts at once. One
 * without that config is answered with PrepareSendEcg, and streaming waits for the host's
 * ReadySendEcg. Both start paths, StopAll and StopAcquisition share acquisitionFuture, and an
 * earlier stream is cancelled before another is scheduled. Each sample is converted through
 * adsCalculator, so a gain must be set first, by the module config or by SetEcgGain.
 */
package vet.inpulse.libcomm.core.device.virtual.operator

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.data.EcgLeadOff
import vet.inpulse.libcomm.core.device.module.hardware.Ads129xCalculator
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.libcomm.core.protocol.Protocol
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.BatteryInfoMessage
import vet.inpulse.libcomm.core.protocol.message.ConnectBt
import vet.inpulse.libcomm.core.protocol.message.ConnectUsb
import vet.inpulse.libcomm.core.protocol.message.Connected
import vet.inpulse.libcomm.core.protocol.message.EcgDataMessage
import vet.inpulse.libcomm.core.protocol.message.EcgModuleSample
import vet.inpulse.libcomm.core.protocol.message.GetBatteryInfo
import vet.inpulse.libcomm.core.protocol.message.GetInfo
import vet.inpulse.libcomm.core.protocol.message.GetLeadsOff
import vet.inpulse.libcomm.core.protocol.message.LeadOffMessage
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.StopAll
import vet.inpulse.libcomm.core.protocol.message.Pong
import vet.inpulse.libcomm.core.protocol.message.Ping
import vet.inpulse.libcomm.core.protocol.message.ModuleConfig
import vet.inpulse.libcomm.core.protocol.message.ModulePacket
import vet.inpulse.libcomm.core.protocol.message.MyInfo
import vet.inpulse.libcomm.core.protocol.message.Nack
import vet.inpulse.libcomm.core.protocol.message.PrepareSendEcg
import vet.inpulse.libcomm.core.protocol.message.ReadySendEcg
import vet.inpulse.libcomm.core.protocol.message.SetEcgGain
import vet.inpulse.libcomm.core.protocol.message.StartAcquisition
import vet.inpulse.libcomm.core.protocol.message.StopAcquisition
import vet.inpulse.libcomm.core.util.data_generator.DataGenerator
import vet.inpulse.libcomm.core.util.data_generator.SinusoidalGenerator

class VirtualInCardioOperator(protocol: Protocol, codecSpec: CodecSpec, ecgGenerator: DataGenerator = SinusoidalGenerator(500.0, 1.0, 1.0)): VirtualOperator(protocol, codecSpec)
{
    private val ecgGenerator: DataGenerator
    /**
     * One generated value per channel for the current sample.
     */
    private val dataBuffer = FloatArray(8)
    /**
     * Public and never reset here; the next packet starts at this id, which rises by two per
     * packet.
     */
    var currentSampleId = 0
    private var acquisitionFuture: ScheduledFuture<*>? = null
    /**
     * Set by SetEcgGain or by a StartAcquisition that names an ECG module. generatePacket reads
     * it, so one of these must come before streaming starts.
     */
    private lateinit var adsCalculator: Ads129xCalculator

    init
    {
        this.ecgGenerator = ecgGenerator
    }

    override fun processMessage(newMessage: Message, eventLoop: ScheduledExecutorService)
    {
        when (newMessage)
        {
            //ReadySendEcg always after PrepareSendEcg
            is PrepareSendEcg ->
            {
                //we are capable to send ECG data
                sendMessage(ReadySendEcg)
            }
            //response: PrepareSendEcg, the data stream starts after ReadySendEcg
            is StartAcquisition ->
            {
                // An InPulseProtocolV2 device (incardioV3) names its ECG module with gain and
                // expects an Ack, then streams at once; the legacy start names no module.
                val ecgConfig = newMessage.moduleConfigs.filterIsInstance<ModuleConfig.Ecg>().firstOrNull()
                if (ecgConfig == null) sendMessage(PrepareSendEcg) else {
                    // Uses the same fixed 2.4 reference as SetEcgGain; only the gain comes from
                    // the module config.
                    adsCalculator = Ads129xCalculator(2.4f, ecgConfig.gain.gainValue)
                    sendMessage(Ack(newMessage.type))
                    acquisitionFuture?.cancel(false)
                    // Same schedule as the ReadySendEcg path: two samples every 4 ms after a 2 ms
                    // delay, 500 samples per second.
                    acquisitionFuture = eventLoop.scheduleAtFixedRate(this.generatePacket, 2, 4, TimeUnit.MILLISECONDS)
                }
            }
            is StopAll ->
            {
                // StopAll and StopAcquisition both only cancel the stream; the cancelled future
                // stays in acquisitionFuture until the next start replaces it.
                acquisitionFuture?.cancel(false)
                sendMessage(Ack(newMessage.type))
            }
            is Ping -> sendMessage(Pong)
            //response: acknowledge
            is ReadySendEcg ->
            {
                sendMessage(Ack(newMessage.type))
                // Cancelling first means a repeated ReadySendEcg, or one after the module-config
                // start, does not leave two streams running.
                acquisitionFuture?.cancel(false)
                acquisitionFuture = eventLoop.scheduleAtFixedRate(this.generatePacket, 2, 4, TimeUnit.MILLISECONDS)
            }
            is StopAcquisition ->
            {
                acquisitionFuture?.cancel(false)
                sendMessage(Ack(newMessage.type))
            }
            GetBatteryInfo ->
            {
                // Replies with fixed battery values on every request.
                sendMessage(
                    BatteryInfoMessage(
                        BatteryInfo.Normal(
                            200,
                            95,
                            null
                        )
                    )
                )
            }
            is SetEcgGain ->
            {
                val adcRef = 2.4f
                val ecgGain = newMessage.ecgGain
                // Replaces the calculator the running stream uses, so a gain change during
                // streaming applies from the next sample on.
                adsCalculator = Ads129xCalculator(adcRef, ecgGain.gainValue)
                sendMessage(Ack(newMessage.type))
            }
            is GetInfo ->
            {
                sendMessage(
                    MyInfo(1, DeviceType.INCARDIO.deviceTypeByte, 6, RemoteAddress("00:11:22:33:44:55"))
                )
            }
            is GetLeadsOff ->
            {
                sendMessage(LeadOffMessage(EcgLeadOff.ALL_ON))
            }
            is ConnectBt -> sendMessage(Connected())
            is ConnectUsb -> sendMessage(Connected())
            else -> sendMessage(Nack(newMessage.type))
        }
    }

    /**
     * There is no channel mask here: all eight channels are converted for every sample.
     */
    private val generatePacket = Runnable {
        val packetSamples = 2
        val modulePackets = ArrayList<EcgModuleSample>(packetSamples)
        for (i in 0 until packetSamples)
        {
            val statusBits = byteArrayOf(0, 0, 0)
            val adcValues = IntArray(8)
            // Fills all eight buffer slots for one sample.
            ecgGenerator.generateData(dataBuffer, 8, 1)
            for (channel in 0..7)
            {
                adcValues[channel] = adsCalculator.voltageToAdc(dataBuffer[channel])
            }
            val sample = EcgModuleSample(statusBits, adcValues)
            modulePackets.add(sample)
        }
        val packet = ModulePacket(currentSampleId, modulePackets, null)
        // Ids advance by the packet size, so successive packets start at 0, 2, 4 and so on.
        currentSampleId = currentSampleId + modulePackets.size
        val dataMessage = EcgDataMessage(packet)
        sendMessage(dataMessage)
    }
}
