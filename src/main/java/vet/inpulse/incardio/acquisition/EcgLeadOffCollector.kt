/*
 * On each emission, turns the device's lead-off status into the active-cell array that the
 * lead-off view shows.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.data.EcgLeadOff

internal class EcgLeadOffCollector(private val activity: AcquisitionActivity) : FlowCollector<EcgLeadOff> {
    override suspend fun emit(value: EcgLeadOff) {
        activity.binding.leadOff.setActiveCells(activity.getLeadOffArray(value))
    }
}
