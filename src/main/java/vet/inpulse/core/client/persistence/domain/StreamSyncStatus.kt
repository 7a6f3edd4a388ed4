/*
 * Enumerates the four sync states a record's data streams can take.
 */
package vet.inpulse.core.client.persistence.domain

enum class StreamSyncStatus {
    NO_DATA_AVAILABLE,
    UPLOAD_REQUIRED,
    DOWNLOAD_REQUIRED,
    FULLY_SYNC,
}
