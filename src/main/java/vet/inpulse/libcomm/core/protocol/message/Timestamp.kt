/*
 * Wraps a single Long timestamp as one kind of OptionalData.
 */
package vet.inpulse.libcomm.core.protocol.message

data class Timestamp(
    val timestamp: Long,
) : OptionalData()
