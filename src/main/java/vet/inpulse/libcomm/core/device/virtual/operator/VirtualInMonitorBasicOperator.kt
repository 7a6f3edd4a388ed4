/*
 * Emulates an InMonitorBasic monitor by answering protocol messages and streaming synthetic
 * measurement data. processMessage handles each incoming command. It replies with Pong, MyInfo,
 * Ack or Nack, and it starts or cancels repeating runnables on the supplied
 * ScheduledExecutorService. Those runnables fill float buffers from the DataGenerator instances,
 * turn the values into ECG/PPG, NIBP, temperature and battery messages, and push them through
 * sendMessage. NIBP data comes from a state machine over status that raises, holds and lowers
 * currentPressure one sample at a time. Each start method cancels its own earlier task before
 * rescheduling, so repeated start commands leave one task per stream.
 */
package vet.inpulse.libcomm.core.device.virtual.operator

import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.data.NibpStatus
import vet.inpulse.libcomm.core.device.data.PpgSampleStatus
import vet.inpulse.libcomm.core.device.data.PpgState
import vet.inpulse.libcomm.core.device.module.hardware.Ads129xCalculator
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress
import vet.inpulse.libcomm.core.protocol.CodecSpec
import vet.inpulse.libcomm.core.protocol.MonitorBasicProtocol
import vet.inpulse.libcomm.core.protocol.Protocol
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.BatteryInfoMessage
import vet.inpulse.libcomm.core.protocol.message.Connect
import vet.inpulse.libcomm.core.protocol.message.EcgPpgData
import vet.inpulse.libcomm.core.protocol.message.GetInfo
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MessageType
import vet.inpulse.libcomm.core.protocol.message.ModulePacket
import vet.inpulse.libcomm.core.protocol.message.MonitorEcgSample
import vet.inpulse.libcomm.core.protocol.message.MonitorPpgSample
import vet.inpulse.libcomm.core.protocol.message.MyInfo
import vet.inpulse.libcomm.core.protocol.message.Nack
import vet.inpulse.libcomm.core.protocol.message.NibpDataMessage
import vet.inpulse.libcomm.core.protocol.message.NibpModuleSample
import vet.inpulse.libcomm.core.protocol.message.Ping
import vet.inpulse.libcomm.core.protocol.message.Pong
import vet.inpulse.libcomm.core.protocol.message.SetEcgGain
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationParameters
import vet.inpulse.libcomm.core.protocol.message.SetNibpCalibrationPressure
import vet.inpulse.libcomm.core.protocol.message.StartEcgPpg
import vet.inpulse.libcomm.core.protocol.message.StartNibp
import vet.inpulse.libcomm.core.protocol.message.StartNibpCalibration
import vet.inpulse.libcomm.core.protocol.message.StartTemp
import vet.inpulse.libcomm.core.protocol.message.StopAll
import vet.inpulse.libcomm.core.protocol.message.StopNibp
import vet.inpulse.libcomm.core.protocol.message.TempDataMessage
import vet.inpulse.libcomm.core.protocol.message.TempModuleSample
import vet.inpulse.libcomm.core.util.data_generator.DataGenerator
import vet.inpulse.libcomm.core.util.data_generator.SinusoidalGenerator

internal class VirtualInMonitorBasicOperator(
    protocol: Protocol = MonitorBasicProtocol(),
    codecSpec: CodecSpec = CodecSpec(1),
    private val ecgGenerator: DataGenerator = SinusoidalGenerator(500.0, 1.0, 1.0),
    private val ppgGenerator: DataGenerator = SinusoidalGenerator(250.0, 1.0, 1.0),
    private val nibpGenerator: DataGenerator = SinusoidalGenerator(600.0, 1.0, 1.0),
    private val remoteAddress: RemoteAddress = defaultRemoteAddress
) : VirtualOperator(protocol, codecSpec) {

    /**
     * ADS129x calculator is used to convert ADC codes to
     * voltage values, and vice versa. InMonitorBasic never sends SetEcgGain (MonitorBasicProtocol
     * has no such message) and converts with reference 2.4 V and gain 2, so that is the default.
     */
    private var adsCalculator = Ads129xCalculator(2.4f, 2)

    /**
     * Pressure added per sample while inflating, and the size of each calibration step. From 0 to
     * a maxPressure of 160 this takes 3200 samples, which is 800 runs of about 6.67 ms each,
     * roughly 5.3 s.
     */
    private val inflateSlopeStep = 0.05f

    /**
     * Plateau length: because the check is ++peakSamplesRun > 100, PEAK lasts 101 samples, and the
     * 101st is already tagged CONTROLLING.
     */
    private val peakSamples = 100

    private var peakSamplesRun = 0

    /**
     * Pressure removed per sample while CONTROLLING, derived in setupNibpAcquisition.
     */
    private var slopeStep = 0f

    private var currentPressure = 0f

    private var minPressure = 0f

    private var maxPressure = 0f

    /**
     * Current NIBP state. It picks the branch in generateNibpPacket and is attached to every
     * sample, read after any transition made for that sample.
     */
    private var status: NibpStatus = NibpStatus.NONE

    /**
     * With the default 0, calibration starting at pressure 0 alternates between -0.05 and 0, since
     * 0 is not below the target.
     */
    private var calibrationTargetPressure = 0f

    private var nibpAcquisitionFuture : ScheduledFuture<*>? = null

    private var ecgPpgAcquisitionTask : ScheduledFuture<*>? = null

    private var tempDataTask: ScheduledFuture<*>? = null

    private var batteryInfoTask: ScheduledFuture<*>? = null

    /**
     * Post-incremented per EcgPpgData packet, so ids run 0, 1, 2 and are not reset by StopAll.
     */
    var currentEcgPacketId: Int = 0;

    /**
     * Id of the first sample in the next NIBP packet; it grows by 4 per packet, giving 0, 4, 8.
     */
    private var currentNibpSampleId: Int = 0;

    private var currentTempSampleId: Int = 0;

    /**
     * Branches that return early send their own Ack or Nack. Every other recognised message falls
     * through to the Ack at the end, so each message gets exactly one acknowledgement or reply
     * plus Ack (Ping and GetInfo get both).
     */
    override fun processMessage(newMessage: Message, eventLoop: ScheduledExecutorService) {

        if (newMessage == Ping) {

            sendMessage(Pong)

        } else if (newMessage is StartNibp) {

            // Order matters: reset clears pressure and plateau count, setup then reads the limits,
            // and start cancels any running NIBP task before scheduling a fresh one.
            resetNibpAcquisitionState(NibpStatus.INFLATING)
            setupNibpAcquisition(newMessage)
            startNibpAcquisition(eventLoop)

        } else if (newMessage == StopNibp) {

            stopNibpAcquisition()

        } else if (newMessage == StartNibpCalibration) {

            // No setup call here: the CALIBRATING branch uses only calibrationTargetPressure and
            // inflateSlopeStep, not the StartNibp limits.
            resetNibpAcquisitionState(NibpStatus.CALIBRATING)
            startNibpAcquisition(eventLoop)

        } else if (newMessage is SetNibpCalibrationParameters) {

            // Only acknowledged below

        } else if (newMessage is SetNibpCalibrationPressure) {

            calibrationTargetPressure = newMessage.pressure.toFloat()

        } else if (newMessage == StartEcgPpg) {

            startEcgPpgAcquisition(eventLoop)
            sendMessage(Ack(MessageType.StartEcgPpg))
            return

        } else if (newMessage == StartTemp) {

            startTempAcquisition(eventLoop)

        } else if (newMessage == StopAll) {

            stopEcgPpgAcquisition()
            stopNibpAcquisition()
            stopTempAcquisition()

        } else if (newMessage == GetInfo) {

            val response = MyInfo(
                protocolVersion = 3,
                deviceTypeByte = DeviceType.INMONITOR_BASIC.deviceTypeByte,
                firmwareVersion = 0x6,
                macAddress = remoteAddress
            )

            sendMessage(response)

        } else if (newMessage == Connect) {

            // Battery polling is started once per operator; later Connects only re-Ack, and
            // StopAll does not cancel it.
            startBatteryInfoPooling(eventLoop)

            sendMessage(Ack(MessageType.Connect))
            return

        } else if (newMessage is SetEcgGain) {

            val gain = newMessage.ecgGain

            // Replaces the calculator, so every ECG sample generated after this uses the new gain
            // for voltage-to-code conversion.
            adsCalculator = Ads129xCalculator(2.4f, gain.gainValue)

            sendMessage(Ack(newMessage.type))
            return

        } else {

            sendMessage(Nack(newMessage.type))

            return
        }

        sendMessage(Ack(newMessage.type))
    }

    /**
     * Produces one NibpDataMessage of 4 samples per run. Scheduled about every 6.67 ms, this gives
     * about 600 samples per second, the same 600 that divides the slope in setupNibpAcquisition.
     */
    private val generateNibpPacket = Runnable {

        val samples = ArrayList<NibpModuleSample>(4)

        for (idx in 0..3) {

            // Cleared for each sample so the states that do not call the generator (NONE,
            // FINISHING, IDLE, CALIBRATING) add no waveform to the pressure.
            nibpDataBuffer[0] = 0f;

            when (status) {
                NibpStatus.NONE -> {
                    status = NibpStatus.INFLATING
                }
                NibpStatus.INFLATING -> {
                    nibpGenerator.generateData(nibpDataBuffer, nibpDataBuffer.size, 1)

                    currentPressure += inflateSlopeStep

                    if (currentPressure > maxPressure) {
                        status = NibpStatus.PEAK
                    }
                }
                NibpStatus.PEAK -> {
                    nibpGenerator.generateData(nibpDataBuffer, nibpDataBuffer.size, 1)

                    if (++peakSamplesRun > peakSamples) {
                        status = NibpStatus.CONTROLLING
                    }
                }
                NibpStatus.CONTROLLING -> {
                    nibpGenerator.generateData(nibpDataBuffer, nibpDataBuffer.size, 1)

                    currentPressure -= slopeStep

                    if (currentPressure < minPressure) {
                        status = NibpStatus.FINISHING
                    }
                }
                NibpStatus.FINISHING -> {
                    status = NibpStatus.IDLE
                }
                NibpStatus.IDLE -> {
                    // cancel(false) does not interrupt the current run, so the remaining samples
                    // of this packet are still built and sent with IDLE status.
                    stopNibpAcquisition()
                }
                NibpStatus.CALIBRATING -> {

                    // Steps toward the target by 0.05 and, once there, alternates around it:
                    // target 100 is reached after 2000 samples, then pressure hovers within one
                    // step.
                    if (currentPressure < calibrationTargetPressure) {
                        currentPressure += inflateSlopeStep
                    } else {
                        currentPressure -= inflateSlopeStep
                    }

                }
                NibpStatus.ADJUSTING_CALIBRATION_OFFSET -> {
                    TODO()
                }
                NibpStatus.SETTING_PRESSURE -> {
                    TODO()
                }
            }

            // Reported value is the ramp pressure plus the generated oscillation for this sample.
            samples += NibpModuleSample(currentPressure + nibpDataBuffer[0], status)
        }

        val packet = ModulePacket(
            currentNibpSampleId,
            samples,
            null
        )

        currentNibpSampleId += samples.size

        sendMessage(NibpDataMessage(packet))
    }

    /**
     * Calls reset on the generator so every run starts from the generator's reset state as well as
     * from zero pressure.
     */
    private fun resetNibpAcquisitionState(initialStatus: NibpStatus) {
        status = initialStatus
        peakSamplesRun = 0
        currentPressure = 0f
        nibpGenerator.reset()
    }

    private fun setupNibpAcquisition(newMessage: StartNibp) {
        maxPressure = newMessage.maxPressure.toFloat()
        // Spreads the per-second slope over 600 samples per second; a slope of 6 gives 0.01 per
        // sample, so pressure falls 6 in one second of samples.
        slopeStep = (newMessage.slope / 600f)
        minPressure = newMessage.finalCuffPressure.toFloat()
    }

    private fun startNibpAcquisition(eventLoop: ScheduledExecutorService) {
        stopNibpAcquisition()
        // Runs immediately, then every 1,000,000 / 150 = 6666 µs (integer division), about 150
        // packets per second.
        nibpAcquisitionFuture = eventLoop.scheduleAtFixedRate(
            generateNibpPacket,
            0,
            1000 * 1000 / 150,
            TimeUnit.MICROSECONDS
        )
    }

    private fun stopNibpAcquisition() {
        // Passing false lets a run already in progress finish. Clearing the field makes a second
        // stop a no-op.
        nibpAcquisitionFuture?.cancel(false)
        nibpAcquisitionFuture = null
    }

    /**
     * Shared by ECG and PPG generation: ECG fills all three slots, and PPG overwrites only the
     * first two before reading them.
     */
    private val ecgPpgDataBuffer = FloatArray(3)

    private fun generateEcgSample(): MonitorEcgSample {
        val ecgSampleCodes = IntArray(3)

        ecgGenerator.generateData(ecgPpgDataBuffer, ecgPpgDataBuffer.size, 1)

        for (ecgValueIdx in ecgSampleCodes.indices) {
            ecgSampleCodes[ecgValueIdx] = adsCalculator.voltageToAdc(ecgPpgDataBuffer[ecgValueIdx])
        }

        return MonitorEcgSample(
            0x0,
            ecgSampleCodes[0],
            ecgSampleCodes[1],
            ecgSampleCodes[2]
        )
    }

    /**
     * Each channel value is scaled by 1024 and rounded, so 0.5 becomes 512. The infrared and red
     * values fill both pairs of fields in the V2 sample.
     */
    private fun generatePpgSample(): MonitorPpgSample.V2 {

        ppgGenerator.generateData(ecgPpgDataBuffer, 2, 1)

        val ppgIr = (ecgPpgDataBuffer[0] * 1024f).roundToInt()
        val ppgRed = (ecgPpgDataBuffer[1] * 1024f).roundToInt()

        return MonitorPpgSample.V2(
            ppgIr, ppgRed, ppgIr, ppgRed,
            PpgState(1, 1, 1, 1, 1, 1, 1, PpgSampleStatus.NORMAL)
        )
    }

    /**
     * Sends fixed battery values; nothing here varies between runs.
     */
    private val generateBatteryInfo = Runnable {
        val info = BatteryInfoMessage(
            BatteryInfo.Normal(120, 100, null)
        )

        sendMessage(info)
    }

    /**
     * One sample per packet, sent once per second after a 1 s delay; ids are post-incremented 0,
     * 1, 2 and carry over a restart.
     */
    private val generateTempPacket = Runnable {
        sendMessage(TempDataMessage(

            ModulePacket(

                sampleIdOfFirst = currentTempSampleId++,

                samples = listOf(
                    TempModuleSample(
                        rawTemp1 = 1024.toShort(),
                        rawTemp2 = 1024.toShort()
                    )
                ),
                optionalData = null
            )
        ))
    }

    /**
     * Scheduled every 4 ms, i.e. 250 packets per second. Each packet carries two ECG samples and
     * one PPG sample, so 500 ECG and 250 PPG samples per second.
     */
    private val generateEcgPpgPacket = Runnable {

        val ecgSample0 = generateEcgSample()
        val ecgSample1 = generateEcgSample()

        val ppgSample = generatePpgSample()

        val packet = EcgPpgData(

            packetId = currentEcgPacketId++,

            ecgSample1 = ecgSample0,
            ecgSample2 = ecgSample1,
            ppgSample = ppgSample
        )

        sendMessage(packet)
    }

    private fun startBatteryInfoPooling(eventLoop: ScheduledExecutorService) {
        // The null check keeps a repeated Connect from stacking extra 5-second battery tasks; the
        // first report comes after 1 s.
        if (batteryInfoTask == null) {
            batteryInfoTask = eventLoop.scheduleAtFixedRate(
                generateBatteryInfo,

                1, 5, TimeUnit.SECONDS
            )
        }
    }

    private fun startEcgPpgAcquisition(eventLoop: ScheduledExecutorService) {
        stopEcgPpgAcquisition()
        ecgPpgAcquisitionTask = eventLoop.scheduleAtFixedRate(
            generateEcgPpgPacket,

            4, 4, TimeUnit.MILLISECONDS
        )
    }

    private fun stopEcgPpgAcquisition() {
        ecgPpgAcquisitionTask?.cancel(false)
        ecgPpgAcquisitionTask = null
    }

    private fun startTempAcquisition(eventLoop: ScheduledExecutorService) {
        stopTempAcquisition()
        tempDataTask = eventLoop.scheduleAtFixedRate(
            generateTempPacket,
            1, 1, TimeUnit.SECONDS
        )
    }

    private fun stopTempAcquisition() {
        tempDataTask?.cancel(false)
        tempDataTask = null
    }

    /**
     * Single-slot buffer for NIBP generator output. The lambda above reads it only when it runs,
     * after construction has finished.
     */
    private val nibpDataBuffer = FloatArray(1)


}

/**
 * Fallback address reported in MyInfo when no remoteAddress is passed to the constructor.
 */
private val defaultRemoteAddress = RemoteAddress("80:4B:50:11:22:33")
