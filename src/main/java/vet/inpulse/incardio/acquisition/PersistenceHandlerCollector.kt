/*
 * Replaces the recording-state watcher whenever the persistence handler changes. Each emission
 * cancels the previous job held in the shared reference and, for a non-null handler, launches a
 * new job in the service scope that collects its recording states.
 */
package vet.inpulse.incardio.acquisition

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import vet.inpulse.incardio.core.acquisition.InCardioAcquisitionPersistenceHandler

internal class PersistenceHandlerCollector(
    private val monitorJob: Ref.ObjectRef<Job>,
    private val service: AcquisitionService,
) : FlowCollector<InCardioAcquisitionPersistenceHandler?> {
    override suspend fun emit(value: InCardioAcquisitionPersistenceHandler?) {
        // Cancelling first keeps a stale handler's states from overwriting the current ones; a
        // null emission leaves no watcher running.
        monitorJob.element?.cancel()
        if (value != null) {
            monitorJob.element =
                service.scope.launch {
                    value.recordingState.collect(ServiceRecordingStateCollector(service))
                }
        }
    }
}
