/*
 * Forwards each emitted Boolean unchanged to the activity's showUnresponsive, without filtering
 * out repeated values.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.FlowCollector

internal class UnresponsiveCollector(private val activity: AcquisitionActivity) : FlowCollector<Boolean> {
    override suspend fun emit(unresponsive: Boolean) {
        activity.showUnresponsive(unresponsive)
    }
}
