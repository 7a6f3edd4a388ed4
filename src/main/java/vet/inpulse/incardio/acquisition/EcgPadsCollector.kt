/*
 * Handles the pads toggle: each Boolean is first passed to the service for this module, then the
 * toggle button shows the matching pads on or off icon.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.core.acquisition.modules.EcgAcquisitionControllerModule
import vet.inpulse.incardio.R

internal class EcgPadsCollector(private val activity: AcquisitionActivity, private val module: EcgAcquisitionControllerModule) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.service.setAgilePadsOn(module, value)
        if (value) {
            activity.binding.togglePads.setImageResource(R.drawable.ic_agile_pads_on)
        } else {
            activity.binding.togglePads.setImageResource(R.drawable.ic_agile_pads_off)
        }
    }
}
