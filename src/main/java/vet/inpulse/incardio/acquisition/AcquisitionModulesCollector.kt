/*
 * Wires each emitted set of acquisition modules into the acquisition service: it sets a target
 * receive speed from the ECG module, attaches exam persistence when an exam exists, configures the
 * pulse beep, and counts lost samples. It then publishes the Acquiring state and the device
 * interface. A null list is ignored.
 */
package vet.inpulse.incardio.acquisition

import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import vet.inpulse.core.acquisition.modules.AcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.EcgAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.PulseBeepAcquisitionControllerModule
import vet.inpulse.incardio.core.acquisition.setupInCardioAcquisitionPersistence
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.libcomm.core.device.types.Device

class AcquisitionModulesCollector(
    private val acquisitionService: AcquisitionService,
    private val exam: Exam?,
    private val wasRecording: Boolean,
    private val scope: CoroutineScope,
    private val device: Device,
) : FlowCollector<List<AcquisitionControllerModule>?> {

    override suspend fun emit(value: List<AcquisitionControllerModule>?) {
        if (value == null) {
            return
        }
        // The list must contain an ECG module, or the `!!` throws a NullPointerException. For the
        // speed below, 500 Hz with 2 channels gives 500 × 2 × 3 × 1.05 = 3150.
        val ecgModule = value.filterIsInstance<EcgAcquisitionControllerModule>().firstOrNull()!!
        // + 5% buffer
        acquisitionService.targetReceiveSpeed.value = (
                ecgModule.samplingRate.value.toFloat() * ecgModule.ecgDataType.numChannels * 3 * 1.05f
               ).roundToInt()
        if (exam != null) {
            val handler = setupInCardioAcquisitionPersistence(
                ecgModule.rawDataStream,
                ecgModule.samplingRate.value.toFloat(),
                ecgModule.isPadsActive,
                acquisitionService.recordingScope,
                exam,
                acquisitionService.examDb,
            )
            // Recording starts on the new handler before it is published, so a resumed session
            // keeps recording from the first sample.
            if (wasRecording) handler.startRecording()
            acquisitionService.persistenceHandler.value = handler
        }
        val pulseBeepModule = value.filterIsInstance<PulseBeepAcquisitionControllerModule>().firstOrNull()
        acquisitionService.configurePulseBeep(scope, pulseBeepModule)

        // The count restarts at zero for every emission and is published at once, so the previous
        // total is cleared. The launched coroutine then adds each gap's lost samples to this
        // captured variable.
        var numSamplesLost = 0
        scope.launch {
            acquisitionService.samplesLostCount.value = numSamplesLost
            ecgModule.ecgGapDetected.collect { gap ->
                numSamplesLost += gap.numSamplesLost
                acquisitionService.samplesLostCount.value = numSamplesLost
            }
        }
        // The Acquiring state is published only after persistence, beep and gap counting are set
        // up.
        acquisitionService.serviceState.value = ServiceState.Acquiring(
            ecgModule.samplingRate.value.toFloat().roundToInt(),
            ecgModule.ecgDataType
        )
        acquisitionService._connectedDeviceInterface.value = device.`interface`
    }
}
