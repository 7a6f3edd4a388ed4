/*
 * Describes one stream of a record, with its size and its local and server modification times.
 * status() works out the sync state only from whether each timestamp is zero, with zero meaning
 * "absent on that side". serverLastModified defaults to 0, so a header built without it reads as
 * not present on the server.
 */
package vet.inpulse.core.models.streams

import java.util.UUID

import vet.inpulse.core.models.model.StreamDataType

data class StreamDataHeader(
    val recordId: UUID,
    val streamType: StreamDataType,
    val streamId: String,
    val size: Long,
    val lastModified: Long,
    val serverLastModified: Long = 0,
){
    fun status(): StreamDataStatus {
        return if (lastModified == 0L && serverLastModified == 0L) {
            StreamDataStatus.NO_DATA_AVAILABLE
        } else{
            if (lastModified == 0L && serverLastModified > 0L) {
                // exists only on server
                StreamDataStatus.SERVER_ONLY
            } else {
                // Any case not caught above counts as FULLY_SYNCHRONIZED, for example
                // lastModified=5 with serverLastModified=3, because the two times are never
                // compared with each other.
                if (lastModified > 0L && serverLastModified == 0L) {
                    // exists only on phone
                    StreamDataStatus.LOCAL_ONLY
                } else {
                    // is on both, phone and server
                    StreamDataStatus.FULLY_SYNCHRONIZED
                }
            }
        }
    }
}
