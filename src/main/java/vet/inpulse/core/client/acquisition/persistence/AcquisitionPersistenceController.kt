/*
 * Starts a recording session in which each requested type gets its own coroutine that asks the
 * builder for a module and runs it. All these coroutines share one new SupervisorJob, which is
 * returned inside a handler used to stop them.
 */
package vet.inpulse.core.client.acquisition.persistence

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import vet.inpulse.core.acquisition.modules.AcquisitionControllerModule
import vet.inpulse.core.client.acquisition.persistence.implementations.AcquisitionPersistenceModuleBuilderImpl
import vet.inpulse.core.client.persistence.ClientDataRepository
import vet.inpulse.core.client.persistence.toDeviceInfoForStreamHeader
import vet.inpulse.libcomm.core.locator.DeviceInfo
import java.util.UUID

class AcquisitionPersistenceController(
    private val repo: ClientDataRepository,
    private val persistenceModuleBuilder: AcquisitionPersistenceModuleBuilder = AcquisitionPersistenceModuleBuilderImpl(repo),
) {

    fun startRecording(
        context: CoroutineContext,
        recordId: UUID,
        recordableTypes: Set<AcquisitionPersistenceRecordableType>,
        deviceInfo: DeviceInfo,
        controllers: List<AcquisitionControllerModule>,
    ): AcquisitionPersistenceHandler {
        val job = SupervisorJob()
        // Adding the parentless SupervisorJob replaces any Job in context, so cancelling the
        // caller's scope does not stop recording, and one module failing does not cancel the
        // others.
        val recordingJob = CoroutineScope(context + job)

        val inPulseDeviceInfo = deviceInfo.toDeviceInfoForStreamHeader()
        recordableTypes.forEach { type ->
            recordingJob.launch {
                // A null module means that type is not recorded, and its coroutine just ends.
                persistenceModuleBuilder.getModule(type, controllers, recordId, inPulseDeviceInfo)?.startRecording()
            }
        }

        return AcquisitionPersistenceHandler(job)
    }
}
