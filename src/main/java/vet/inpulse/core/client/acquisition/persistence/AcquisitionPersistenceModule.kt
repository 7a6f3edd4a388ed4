/*
 * A recorder unit; the controller launches its startRecording in a separate coroutine per type.
 */
package vet.inpulse.core.client.acquisition.persistence

interface AcquisitionPersistenceModule {

    suspend fun startRecording()
}
