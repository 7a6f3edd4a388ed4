/*
 * Rebuilds the graph settings on each Boolean emission by picking lead labels, rounding the
 * sampling rate and applying both, in that order because each step reads activity fields set by
 * the step before.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.core.acquisition.modules.EcgAcquisitionControllerModule
import vet.inpulse.libcomm.core.device.data.EcgDataType
import kotlin.math.roundToInt

internal class EcgSettingsCollector(
    private val activity: AcquisitionActivity,
    private val module: EcgAcquisitionControllerModule
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // For the bipolars-with-pad type the Boolean chooses the single PAD label or the six limb
        // labels; other types ignore it.
        activity.selectedLabels = if (module.ecgDataType == EcgDataType.BIPOLARS_WITH_PAD) {
            if (value) arrayOf("PAD") else arrayOf("D1", "D2", "D3", "aVR", "aVL", "aVF")
        } else {
            activity.getLabels(module.ecgDataType)
        }
        // Rounded to the nearest integer, so 999.6 becomes 1000.
        activity.selectedSamplingRate = module.samplingRate.value.roundToInt()
        activity.graphSettings = activity.getGraphSettings(activity.selectedLabels, samplingRate = activity.selectedSamplingRate)
        activity.graphs.setSettings(activity.graphSettings)
    }
}
