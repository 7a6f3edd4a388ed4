/*
 * Wraps a stream id string in an inline class that sorts without regard to letter case and prints
 * as the raw value.
 */
package vet.inpulse.core.client.persistence.streams.controller

@JvmInline
value class StreamId(
    val value: String,
) : Comparable<StreamId> {

    override fun compareTo(other: StreamId): Int {
        return String.CASE_INSENSITIVE_ORDER.compare(value, other.value)
    }

    override fun toString(): String = value
}
