package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.models.model.RecordType
import vet.inpulse.core.models.model.SynchronizableType

// Each query maps its rows to (id, sync time) pairs, which are then collected into a map
suspend fun ClientDatabaseConnector.loadSynchronizableElementsSyncMap(syncType: SynchronizableType) = runCatchingOnDispatcher {
    // Every list is scoped to the current organization; the three record kinds share one query,
    // filtered by RecordType.
    val request = when (syncType) {
        SynchronizableType.PATIENT -> dbEntities.getPatientSyncList(currentOrgId.value) { id, syncTime -> id to syncTime }
        SynchronizableType.OWNER -> dbEntities.getOwnerSyncList(currentOrgId.value) { id, syncTime -> id to syncTime }
        SynchronizableType.VETERINARIAN -> dbEntities.getVeterinarianSyncList(currentOrgId.value) { id, syncTime -> id to syncTime }
        SynchronizableType.ESTABLISHMENT -> dbEntities.getEstablishmentSyncList(currentOrgId.value) { id, syncTime -> id to syncTime }
        SynchronizableType.ANESTHETIC_RECORD -> dbEntities.getRecordSyncList(
            currentOrgId.value,
            RecordType.ANESTHETIC_RECORD
        ) { id, syncTime -> id to syncTime }
        SynchronizableType.NIBP_RECORD -> dbEntities.getRecordSyncList(
            currentOrgId.value,
            RecordType.NIBP_RECORD
        ) { id, syncTime -> id to syncTime }
        SynchronizableType.ECG_RECORD -> dbEntities.getRecordSyncList(
            currentOrgId.value,
            RecordType.ECG_RECORD
        ) { id, syncTime -> id to syncTime }
        // ECG reports have no sync list here, so requesting them throws.
        SynchronizableType.ECG_REPORT -> throw NotImplementedError()
    }
    // toMap keeps the last pair for a repeated id, e.g. [(a,1),(a,2)] gives {a=2}.
    val executedRequest = request.executeAsList().toMap()
    executedRequest
}
