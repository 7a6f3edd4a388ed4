/*
 * Simulates an ECG acquisition device that answers host protocol messages. processMessage maps
 * each incoming request to a reply sent through the inherited sendMessage. A ReadySendEcg request
 * starts a repeating task on the caller's scheduler that streams three-channel ECG packets. The
 * handler and that task share channelsOn, adsCalculator and the sample counter. SetEcgGain must
 * arrive before streaming starts, because every generated sample is converted by adsCalculator.
 * Starting takes two steps: StartAcquisition only answers PrepareSendEcg, and data flows once
 * ReadySendEcg arrives.
 */
package vet.inpulse.libcomm.core.device.virtual.operator

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.EcgLeadOff
import vet.inpulse.libcomm.core.device.module.hardware.Ads129xCalculator
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.libcomm.core.protocol.Protocol
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.ConnectBt
import vet.inpulse.libcomm.core.protocol.message.ConnectUsb
import vet.inpulse.libcomm.core.protocol.message.Connected
import vet.inpulse.libcomm.core.protocol.message.EcgDataMessage
import vet.inpulse.libcomm.core.protocol.message.EcgModuleSample
import vet.inpulse.libcomm.core.protocol.message.GetInfo
import vet.inpulse.libcomm.core.protocol.message.GetLeadsOff
import vet.inpulse.libcomm.core.protocol.message.LeadOffMessage
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.ModulePacket
import vet.inpulse.libcomm.core.protocol.message.MyInfo
import vet.inpulse.libcomm.core.protocol.message.Nack
import vet.inpulse.libcomm.core.protocol.message.PrepareSendEcg
import vet.inpulse.libcomm.core.protocol.message.ReadySendEcg
import vet.inpulse.libcomm.core.protocol.message.SetChannelsOn
import vet.inpulse.libcomm.core.protocol.message.SetEcgGain
import vet.inpulse.libcomm.core.protocol.message.StartAcquisition
import vet.inpulse.libcomm.core.protocol.message.StopAcquisition
import vet.inpulse.libcomm.core.util.data_generator.DataGenerator
import vet.inpulse.libcomm.core.util.data_generator.SinusoidalGenerator

class VirtualAgileOperator(private val protocol: Protocol, codecSpec: CodecSpec, private val ecgGenerator: DataGenerator = SinusoidalGenerator(500.0, 1.0, 1.0)): VirtualOperator(protocol, codecSpec)
{
    /**
     * Holds one generated value per channel; the generator refills it for every sample and the
     * loop reads it channel by channel.
     */
    private val dataBuffer = FloatArray(3)
    /**
     * Bit mask of enabled channels, high bit first: 0x04 is channel 0, 0x02 channel 1 and 0x01
     * channel 2. The default 0x06 therefore streams channels 0 and 1 and sends zero for channel 2.
     */
    private var channelsOn:Byte = 0x06
    /**
     * Id of the first sample in the next packet; it advances by the packet size, so packets start
     * at 0, 2, 4 and so on, and it is not reset when streaming restarts.
     */
    private var currentSampleId = 0
    /**
     * Handle of the streaming task, cancelled before a new one is scheduled so a repeated
     * ReadySendEcg does not leave two streams running.
     */
    private var acquisitionFuture: ScheduledFuture<*>? = null
    private lateinit var adsCalculator: Ads129xCalculator


    override fun processMessage(
        message: Message,
        eventLoop: ScheduledExecutorService
    ) {
        when (message)
        {
            //response: PrepareSendEcg, the data stream starts after ReadySendEcg
            is StartAcquisition ->
            {
                val prepareSendMessage = PrepareSendEcg
                sendMessage(prepareSendMessage)
            }
            //response: acknowledge
            is ReadySendEcg ->
            {
                sendMessage(Ack(message.type))
                acquisitionFuture?.cancel(false)
                // Two samples every 4 ms, after a 2 ms initial delay, gives 500 samples per
                // second.
                acquisitionFuture = eventLoop.scheduleAtFixedRate(generatePacket, 2, 4, TimeUnit.MILLISECONDS)
            }
            is StopAcquisition ->
            {
                acquisitionFuture?.cancel(false)
                sendMessage(Ack(message.type))
            }
            //response: acknowledge
            is SetEcgGain ->
            {
                // The reference is fixed and only the gain comes from the host; the new calculator
                // is used from the next generated sample on.
                val adcRef = 2.4f
                val ecgGain = message.ecgGain
                adsCalculator = Ads129xCalculator(adcRef, ecgGain.gainValue)
                sendMessage(Ack(message.type))
            }
            //response: acknowledge
            is SetChannelsOn ->
            {
                // The mask replaces the previous one as given; the stream tests only its low three
                // bits.
                channelsOn = message.mask
                sendMessage(Ack(message.type))
            }
            is GetInfo ->
            {
                sendMessage(
                    MyInfo(1, DeviceType.AGILE.deviceTypeByte, 6, RemoteAddress("00:11:22:33:44:55"))
                )
            }
            is GetLeadsOff ->
            {
                sendMessage(LeadOffMessage(EcgLeadOff.ALL_ON))
            }
            is ConnectBt, is ConnectUsb ->
            {
                sendMessage(Connected())
            }
            else ->
            {
                // Any request not matched above is refused with a Nack carrying its type.
                sendMessage(Nack(message.type))
            }
        }
    }

    /**
     * Runs on the scheduler thread and builds one packet of two samples, asking the generator for
     * one value on each of three channels per sample.
     */
    private val generatePacket = Runnable {
       val packetSamples = 2
       val modulePackets = ArrayList<EcgModuleSample>(packetSamples)
        repeat(packetSamples) {
            val statusBits = byteArrayOf(0, 0, 0)
            val adcValues = IntArray(3)
            ecgGenerator.generateData(dataBuffer, 3, 1)
            for (channel in 0..2) {
                // Maps channel 0 to 0x04, channel 1 to 0x02 and channel 2 to 0x01, matching the
                // bit order of channelsOn.
                val channelMask = (0x04 shr channel)

                // A disabled channel is sent as ADC value 0 instead of its converted voltage.
                adcValues[channel] = if ((channelsOn.toInt() and channelMask) == channelMask) {
                    adsCalculator.voltageToAdc(dataBuffer[channel])
                } else {
                    0
                }
            }
            val sample = EcgModuleSample(statusBits, adcValues)
            modulePackets.add(sample)
        }

        val packet = ModulePacket(currentSampleId, modulePackets, null)
        currentSampleId += modulePackets.size
        val dataMessage = EcgDataMessage(packet)
        sendMessage(dataMessage)
    }
}
