/*
 * isRecording stays true until stopRecording cancels the job, even after every module has ended.
 */
package vet.inpulse.core.client.acquisition.persistence

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

class AcquisitionPersistenceHandler(private val job: Job) {

    val isRecording
        get() = job.isActive

    suspend fun stopRecording() {
        job.cancelAndJoin()
    }
}
