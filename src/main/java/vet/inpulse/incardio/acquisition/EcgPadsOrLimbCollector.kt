/*
 * Routes each ECG sample to the graphs according to the activity's pads flag, which is read per
 * sample so a switch applies from the next emission.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.shared.all.models.EcgLeadData

internal class EcgPadsOrLimbCollector(private val activity: AcquisitionActivity) : FlowCollector<EcgLeadData> {
    override suspend fun emit(value: EcgLeadData) {
        val usePads = activity.isUsingPads.value
        if (usePads) {
            // In pads mode only channel 0 is fed, and a missing pad value is drawn as 0; otherwise
            // channels 0 to 5 get the limb leads.
            activity.graphs.addData(0, value.pad ?: 0f)
        } else {
            activity.graphs.addData(0, value.d1)
            activity.graphs.addData(1, value.d2)
            activity.graphs.addData(2, value.d3)
            activity.graphs.addData(3, value.avr)
            activity.graphs.addData(4, value.avl)
            activity.graphs.addData(5, value.avf)
        }
    }
}
