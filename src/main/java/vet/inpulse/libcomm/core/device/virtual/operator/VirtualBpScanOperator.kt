/*
 * Simulates a non-invasive blood pressure device. processMessage answers host requests and
 * acknowledges each one it handles. A repeating task on the caller's scheduler streams pressure
 * samples driven by a small state machine held in status. StartNibp resets that state, takes the
 * maximum, final and slope values from the request and restarts the stream, which then inflates,
 * holds at the peak, deflates and stops itself. StartNibpCalibration instead keeps the pressure
 * near the target set by SetNibpCalibrationPressure. The first message of any kind also starts a
 * battery report every five seconds.
 */
package vet.inpulse.libcomm.core.device.virtual.operator

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.data.NibpStatus
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.libcomm.core.protocol.Protocol
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.BatteryInfoMessage
import vet.inpulse.libcomm.core.protocol.message.Connect
import vet.inpulse.libcomm.core.protocol.message.GetInfo
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.ModulePacket
import vet.inpulse.libcomm.core.protocol.message.MyInfo
import vet.inpulse.libcomm.core.protocol.message.Nack
import vet.inpulse.libcomm.core.protocol.message.NibpDataMessage
import vet.inpulse.libcomm.core.protocol.message.NibpModuleSample
import vet.inpulse.libcomm.core.protocol.message.Ping
import vet.inpulse.libcomm.core.protocol.message.Pong
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationPressure
import vet.inpulse.libcomm.core.protocol.message.StartNibp
import vet.inpulse.libcomm.core.protocol.message.StartNibpCalibration
import vet.inpulse.libcomm.core.protocol.message.StopNibp
import vet.inpulse.libcomm.core.util.data_generator.DataGenerator
import vet.inpulse.libcomm.core.util.data_generator.SinusoidalGenerator

/**
 * Operator that simulates work of BPScan
 * Pressure changes by a constant step per sample.
 * The deflation step is the slope divided by the 600 samples
 * generated per second.
 */
class VirtualBpScanOperator(private val protocol: Protocol, codecSpec: CodecSpec, private val nibpGenerator: DataGenerator = SinusoidalGenerator(600.0, 1.0, 1.0)): VirtualOperator(protocol, codecSpec)
{
    private val dataBuffer = FloatArray(1)

    private var currentSampleId = 0
    private var acquisitionFuture: ScheduledFuture<*>? = null
    private var status = NibpStatus.NONE
    private var maxPressure = 0f
    private var minPressure = 0f
    /**
     * Deflation step per sample: the request slope divided by 600, the stream's samples per
     * second.
     */
    private var slopeStep = 0f
    /**
     * Fixed rise per sample while inflating or calibrating. At about 600 samples per second this
     * is about 30 units a second, so reaching 150 takes 3000 samples, about 5 s.
     */
    private val inflateSlopeStep = 0.05f
    private var currentPressure = 0f
    private var calibrationTargetPressure = 0f
    /**
     * The hold at the peak ends only once the counter exceeds this value, so it lasts 101 samples,
     * about 0.17 s.
     */
    private val peakSamples = 100
    private var peakSamplesRun = 0
    private var batteryInfoTask: ScheduledFuture<*>? = null


    override fun processMessage(
        newMessage: Message,
        eventLoop: ScheduledExecutorService
    ) {
        //start battery info broadcast
        if (batteryInfoTask == null)
        {
            // Started once, on the first message of any kind, first 1 s later and then every 5 s;
            // StopNibp does not cancel it.
            batteryInfoTask = eventLoop.scheduleAtFixedRate(generateBatteryInfo, 1, 5, TimeUnit.SECONDS)
        }
        // Every handled branch falls through to the Ack at the end, so Ping and GetInfo get their
        // reply followed by an Ack; only unmatched messages get a Nack and return early.
        when (newMessage)
        {
            //response: acknowledge
            Connect -> {}
            Ping ->
            {
                sendMessage(Pong)
            }
            //response: acknowledge
            is StartNibp ->
            {
                resetAcquisitionState(NibpStatus.INFLATING)
                setupAcquisition(newMessage)
                startAcquisition(eventLoop)
            }
            //response: acknowledge
            StopNibp -> stopAcquisition()
            //response: acknowledge
            StartNibpCalibration -> {
                resetAcquisitionState(NibpStatus.CALIBRATING)
                startAcquisition(eventLoop)
            }
            //response: acknowledge
            is SetNibpCalibrationParameters -> {}
            //response: acknowledge
            is SetNibpCalibrationPressure -> {
                // Read only in the CALIBRATING state; a new value takes effect on the next sample.
                calibrationTargetPressure = newMessage.pressure.toFloat()
            }
            is GetInfo ->
            {
                sendMessage(
                    MyInfo(1, DeviceType.BPSCAN.deviceTypeByte, 6, RemoteAddress("00:11:22:33:44:55"))
                )
            }

            else ->
            {
                sendMessage(Nack(newMessage.type))
                return
            }
        }
        sendMessage(Ack(newMessage.type))
    }

    /**
     * Pressure restarts at zero and the peak counter is cleared, but currentSampleId keeps
     * counting across runs.
     */
    private fun resetAcquisitionState(initialStatus: NibpStatus)
    {
        this.status = initialStatus
        this.peakSamplesRun = 0
        this.currentPressure = 0f
        this.nibpGenerator.reset()
    }

    private fun setupAcquisition(newMessage: StartNibp)
    {
        this.maxPressure = newMessage.maxPressure.toFloat()
        // Example: a slope of 6 gives 0.01 per sample, so at 600 samples a second the pressure
        // falls 6 units each second.
        this.slopeStep = newMessage.slope / 600f
        this.minPressure = newMessage.finalCuffPressure.toFloat()
    }

    private fun startAcquisition(eventLoop: ScheduledExecutorService)
    {
        stopAcquisition()
        // Stops any running stream first so only one runs. Four samples every 6666 µs gives about
        // 600 samples per second, matching the divisor used for slopeStep.
        acquisitionFuture = eventLoop.scheduleAtFixedRate(generatePacket, 0, 6666, TimeUnit.MICROSECONDS)
    }

    private fun stopAcquisition()
    {
        acquisitionFuture?.cancel(false)
        acquisitionFuture = null
    }

    private val generatePacket = Runnable {
        val packetSamples = 4
        val nibpPackets = ArrayList<NibpModuleSample>(packetSamples)
        repeat(packetSamples)
        {
            // Cleared for every sample so that states which skip the generator emit the bare
            // pressure with no oscillation added.
            dataBuffer[0] = 0f
            when (status)
            {
                // NONE moves to INFLATING on the first sample without changing the pressure.
                NibpStatus.NONE -> status = NibpStatus.INFLATING
                NibpStatus.INFLATING ->
                {
                    nibpGenerator.generateData(dataBuffer, 1, 1)
                    currentPressure += inflateSlopeStep
                    // The comparison is strict: with a maximum of 150, the peak starts on the
                    // sample that first takes the pressure past 150.
                    if (currentPressure > maxPressure)
                    {
                        status = NibpStatus.PEAK
                    }
                }
                NibpStatus.PEAK ->
                {
                    nibpGenerator.generateData(dataBuffer, 1, 1)
                    peakSamplesRun += 1
                    if (peakSamplesRun > peakSamples)
                    {
                        status = NibpStatus.CONTROLLING
                    }
                }
                NibpStatus.CONTROLLING ->
                {
                    nibpGenerator.generateData(dataBuffer, 1, 1)
                    currentPressure -= slopeStep
                    // With a final cuff pressure of 40, deflation continues until a sample falls
                    // below 40, then moves to FINISHING.
                    if (currentPressure < minPressure)
                    {
                        status = NibpStatus.FINISHING
                    }
                }
                NibpStatus.FINISHING ->
                {
                    // FINISHING lasts exactly one sample before IDLE.
                    status = NibpStatus.IDLE
                }
                NibpStatus.IDLE ->
                {
                    // Cancelling without interrupting lets the current run finish. The rest of
                    // this packet is still filled with IDLE samples and sent, and no later packets
                    // follow.
                    stopAcquisition()
                }
                NibpStatus.CALIBRATING ->
                {
                    // Steps toward the target by inflateSlopeStep each sample. Once the target is
                    // reached the pressure alternates on either side of it, e.g. around 100 the
                    // values differ by 0.05.
                    if (currentPressure < calibrationTargetPressure)
                    {
                        currentPressure += inflateSlopeStep
                    } else
                    {
                        currentPressure -= inflateSlopeStep
                    }
                }

                NibpStatus.ADJUSTING_CALIBRATION_OFFSET -> TODO()
                NibpStatus.SETTING_PRESSURE -> TODO()
                else ->
                {}
            }
            // Each sample is the generator output plus the current pressure, tagged with the
            // status after this step's transition.
            nibpPackets.add(NibpModuleSample(dataBuffer[0] + currentPressure, status))
        }

        val packet = ModulePacket(currentSampleId, nibpPackets, null)
        currentSampleId += nibpPackets.size
        val dataMessage = NibpDataMessage(packet)
        sendMessage(dataMessage)
    }

    /**
     * Sends fixed battery values on each run.
     */
    private val generateBatteryInfo = Runnable {
        sendMessage(
            BatteryInfoMessage(BatteryInfo.Normal(120, 100, null))
        )
    }
}
