/*
 * Gives a stream header sync response a readable label combining its record id, stream id and type
 * name.
 */
package vet.inpulse.core.models.cloud

val StreamHeaderSyncResponse.reference: String
    get() = "<RecordId: $recordId, StreamId: $streamId, StreamType: ${type.name}>"
