/*
 * Turns a flow of possibly null acquisition controllers into a flow of their module lists. It
 * emits null whenever the controller is null, and collectors such as AcquisitionModulesCollector
 * skip that value.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.core.acquisition.AcquisitionController
import vet.inpulse.core.acquisition.modules.AcquisitionControllerModule

class AcquisitionModulesFlow(
    private val upstream: Flow<AcquisitionController?>
) : Flow<List<AcquisitionControllerModule>?> {

    override suspend fun collect(collector: FlowCollector<List<AcquisitionControllerModule>?>) {
        upstream.collect { acq ->
            collector.emit(acq?.modules)
        }
    }

}
