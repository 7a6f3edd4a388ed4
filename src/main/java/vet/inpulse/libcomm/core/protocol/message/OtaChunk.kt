/*
 * Message carrying one over-the-air update chunk as a byte array plus an offset and length.
 * Equality and hashing are overridden so the array is compared by content rather than by
 * reference, and the whole array is compared, not just the offset-to-length slice, so two chunks
 * with the same slice but different surrounding bytes are unequal.
 */
package vet.inpulse.libcomm.core.protocol.message

data class OtaChunk(val sequenceNumber: Int, val data: ByteArray, val offset: Int, val length: Int) : Message(
	MessageType.OtaChunk
) {
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (javaClass != other?.javaClass) return false

		other as OtaChunk

		if (sequenceNumber != other.sequenceNumber) return false
		if (!data.contentEquals(other.data)) return false
		if (offset != other.offset) return false
		if (length != other.length) return false

		return true
	}

	override fun hashCode(): Int {
		var result = sequenceNumber
		result = 31 * result + data.contentHashCode()
		result = 31 * result + offset
		result = 31 * result + length
		return result
	}
}
