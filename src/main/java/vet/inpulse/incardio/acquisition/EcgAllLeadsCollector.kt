/*
 * Routes each ECG sample to twelve graph channels in a fixed order: the six limb leads go to
 * channels 0 to 5 and V1 to V6 go to channels 6 to 11.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.shared.all.models.EcgLeadData

internal class EcgAllLeadsCollector(private val activity: AcquisitionActivity) : FlowCollector<EcgLeadData> {
    override suspend fun emit(value: EcgLeadData) {
        activity.graphs.addData(0, value.d1)
        activity.graphs.addData(1, value.d2)
        activity.graphs.addData(2, value.d3)
        activity.graphs.addData(3, value.avr)
        activity.graphs.addData(4, value.avl)
        activity.graphs.addData(5, value.avf)

        // Precordial values may be absent; a missing one is drawn as 0 so each of the twelve
        // channels still gets a value per sample.
        activity.graphs.addData(6, value.v1 ?: 0f)
        activity.graphs.addData(7, value.v2 ?: 0f)
        activity.graphs.addData(8, value.v3 ?: 0f)
        activity.graphs.addData(9, value.v4 ?: 0f)
        activity.graphs.addData(10, value.v5 ?: 0f)
        activity.graphs.addData(11, value.v6 ?: 0f)
    }
}
