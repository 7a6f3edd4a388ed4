/*
 * Holds a codec's framing limits; each max size defaults to the largest value a sizeBytes-wide
 * field can hold, capped at 8192 (2 bytes: 65535 becomes 8192).
 */
package vet.inpulse.libcomm.core.protocol

data class CodecSpec(
	val sizeBytes: Int,
	val maxWriteSize: Long = calculateMaxPacketSize(sizeBytes).coerceAtMost(8192),
	val maxReceiveSize: Long = calculateMaxPacketSize(sizeBytes).coerceAtMost(8192),
	val startByte: UByte?= 126u
) {
	companion object {
		fun calculateMaxPacketSize(sizeBytes: Int): Long {
			val maxBits = sizeBytes * 8
			return (1L shl maxBits) - 1L
		}
	}
}
