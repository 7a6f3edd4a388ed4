/*
 * Declares the sync entry points: database and static-data syncs stream progress as a flow, while
 * fetching one record's stream data suspends until it returns a result.
 */
package vet.inpulse.core.client.cloudSync

import java.util.UUID

import kotlinx.coroutines.flow.Flow

interface SyncManager {
    fun synchronizeDatabase(
        uploadStreamData: Boolean = true,
        checkRecordStreamsConsistency: Boolean = false
    ): Flow<SynchronizationProgress>
    suspend fun downloadStreamDataIfRequired(recordId: UUID): StreamDownloadResult
    fun synchronizeStaticData(): Flow<SynchronizationProgress>
}
