/*
 * Routes each ECG sample to seven graph channels, putting V1 on channel 0 with a missing V1 drawn
 * as 0, followed by the six limb leads on 1 to 6.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.shared.all.models.EcgLeadData

internal class EcgV1FirstCollector(private val activity: AcquisitionActivity) : FlowCollector<EcgLeadData> {
    override suspend fun emit(value: EcgLeadData) {
        activity.graphs.addData(0, value.v1 ?: 0f)
        activity.graphs.addData(1, value.d1)
        activity.graphs.addData(2, value.d2)
        activity.graphs.addData(3, value.d3)
        activity.graphs.addData(4, value.avr)
        activity.graphs.addData(5, value.avl)
        activity.graphs.addData(6, value.avf)
    }
}
