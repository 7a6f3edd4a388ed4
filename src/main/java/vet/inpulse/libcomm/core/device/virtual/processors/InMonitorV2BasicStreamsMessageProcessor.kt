/*
 * Simulates a device's basic ECG, PPG and temperature streams by answering control messages with
 * Ack or Nack and by starting or cancelling one generator coroutine per module. Each running
 * generator's job is kept in a map keyed by module. StartAcquisition only launches a module whose
 * entry is null or whose job is no longer active. Stop messages cancel the job and reset the entry
 * to null. Generated data and replies all go to one shared output flow.
 */
package vet.inpulse.libcomm.core.device.virtual.processors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import vet.inpulse.libcomm.core.device.virtual.startPacketGeneratorInterval
import vet.inpulse.libcomm.core.protocol.message.Ack
import vet.inpulse.libcomm.core.protocol.message.DeviceStreamModule
import vet.inpulse.libcomm.core.protocol.message.EcgDataMessage
import vet.inpulse.libcomm.core.protocol.message.EcgModuleSample
import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.ModuleConfig
import vet.inpulse.libcomm.core.protocol.message.ModulePacket
import vet.inpulse.libcomm.core.protocol.message.Nack
import vet.inpulse.libcomm.core.protocol.message.PpgDataMessage
import vet.inpulse.libcomm.core.protocol.message.PpgGetDiagnosis
import vet.inpulse.libcomm.core.protocol.message.PpgGetParameters
import vet.inpulse.libcomm.core.protocol.message.PpgModuleSample
import vet.inpulse.libcomm.core.protocol.message.PpgSetParameters
import vet.inpulse.libcomm.core.protocol.message.PpgStartCalibration
import vet.inpulse.libcomm.core.protocol.message.SetEcgGain
import vet.inpulse.libcomm.core.protocol.message.StartAcquisition
import vet.inpulse.libcomm.core.protocol.message.StopAcquisition
import vet.inpulse.libcomm.core.protocol.message.StopAll
import vet.inpulse.libcomm.core.protocol.message.TempDataMessage
import vet.inpulse.libcomm.core.protocol.message.TempModuleSample
import vet.inpulse.libcomm.core.util.data_generator.SampleGenerator

class InMonitorV2BasicStreamsMessageProcessor(
    private val ecgSampleGenerator: SampleGenerator<EcgModuleSample>,
    private val ppgSampleGenerator: SampleGenerator<PpgModuleSample>,
    private val tempSampleGenerator: SampleGenerator<TempModuleSample>,
) : MessageProcessor {

    /**
     * With replay 0, a collector only sees messages emitted after it subscribes. tryEmit can fail
     * once the 2048 extra slots are full and a subscriber lags behind; every call site here
     * ignores that result.
     */
    override val output = MutableSharedFlow<Message>(extraBufferCapacity = 2048, replay = 0)

    /**
     * A null value means the module's stream was never started or was stopped.
     */
    private val basicStreamJobs: MutableMap<DeviceStreamModule, Job?> =
        mutableMapOf(
            DeviceStreamModule.ECG to null,
            DeviceStreamModule.PPG to null,
            DeviceStreamModule.TEMPERATURE to null,
        )

    override fun processMessage(message: Message, scope: CoroutineScope) {
        // Message types not matched below produce no output at all, not even a Nack.
        when (message) {
            is StartAcquisition -> {
                // Streams are launched before the Ack is emitted.
                startDefaultStreams(scope, message.moduleConfigs)
                ack(message)
            }
            is StopAcquisition -> {
                // Modules other than these three are skipped, but the message is still
                // acknowledged.
                message.modules.forEach {
                    when (it) {
                        DeviceStreamModule.ECG -> cancelJob(DeviceStreamModule.ECG)
                        DeviceStreamModule.PPG -> cancelJob(DeviceStreamModule.PPG)
                        DeviceStreamModule.TEMPERATURE -> cancelJob(DeviceStreamModule.TEMPERATURE)
                        else -> {}
                    }
                }
                ack(message)
            }

            is StopAll -> {
                // Each enum entry is cancelled; an entry missing from the map is added with a null
                // value.
                DeviceStreamModule.entries.forEach { cancelJob(it) }
                ack(message)
            }

            is SetEcgGain -> {
                // The gain is acknowledged but never applied to the generated ECG data.
                ack(message)
            }

            is PpgStartCalibration -> nack(message)
            // The reply is still a Nack.
            PpgGetDiagnosis -> nack(message)
            PpgGetParameters -> nack(message)
            is PpgSetParameters -> nack(message)
            else -> {}
        }
    }

    /**
     * Each config type starts at most one job per call, so duplicate configs in the list do not
     * launch extra generators. ECG and PPG pass 20 as the second argument, where temperature
     * passes 1.
     */
    private fun startDefaultStreams(scope: CoroutineScope, moduleConfigs: List<ModuleConfig>) {
        moduleConfigs.forEach {
            if (it is ModuleConfig.Ecg) {
                // An active job is kept as it is, so a repeated StartAcquisition does not double
                // the stream. A cancelled or completed job is replaced with a new one.
                if (isNullOrInactive(basicStreamJobs[DeviceStreamModule.ECG])) {
                    @Suppress("TYPE_INFERENCE_ONLY_INPUT_TYPES")
                    basicStreamJobs[DeviceStreamModule.ECG] = scope.startPacketGeneratorInterval(
                        it.samplingRate.nominal,
                        20,
                        ecgSampleGenerator
                    ) { data -> output.tryEmit(EcgDataMessage(data)) }
                }
            } else if (it is ModuleConfig.Ppg) {
                if (isNullOrInactive(basicStreamJobs[DeviceStreamModule.PPG])) {
                    @Suppress("TYPE_INFERENCE_ONLY_INPUT_TYPES")
                    basicStreamJobs[DeviceStreamModule.PPG] = scope.startPacketGeneratorInterval(
                        it.samplingRate.nominal,
                        20,
                        ppgSampleGenerator
                    ) { data -> output.tryEmit(PpgDataMessage(data)) }
                }
            } else if (it is ModuleConfig.Temperature) {
                if (isNullOrInactive(basicStreamJobs[DeviceStreamModule.TEMPERATURE])) {
                    @Suppress("TYPE_INFERENCE_ONLY_INPUT_TYPES")
                    basicStreamJobs[DeviceStreamModule.TEMPERATURE] =
                        scope.startPacketGeneratorInterval(
                            it.samplingRate.nominal,
                            1,
                            tempSampleGenerator
                        ) { data -> output.tryEmit(TempDataMessage(data)) }
                }
            }
        }
    }

    private fun ack(message: Message) {
        output.tryEmit(Ack(message.type))
    }

    private fun nack(message: Message) {
        output.tryEmit(Nack(message.type))
    }

    /**
     * A missing job is handled by the null-safe call, and the entry is then cleared so a later
     * start can launch a new job.
     */
    private fun cancelJob(module: DeviceStreamModule) {
        basicStreamJobs[module]?.cancel()
        basicStreamJobs[module] = null
    }

    /**
     * Completed or cancelled jobs count as inactive, so their module can be restarted.
     */
    private fun isNullOrInactive(job: Job?): Boolean {
        return job == null || !job.isActive
    }

    companion object {
        private const val TAG = "InMonitorV2MessageProcessor"
    }
}
