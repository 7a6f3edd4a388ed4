/*
 * Builds a readable label from a header's record id, stream id and stream type name, and JvmName
 * sets the Java facade class name.
 */
@file:JvmName("StreamDataHeaderKt")

package vet.inpulse.core.models.streams

val StreamDataHeader.reference: String
    get() = "<RecordId: ${this.recordId}, StreamId: ${this.streamId}, StreamType: ${this.streamType.name}>"
