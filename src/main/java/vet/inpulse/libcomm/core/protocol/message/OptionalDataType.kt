/*
 * Maps a byte id to an optional-data kind with its size; any id other than TIMESTAMP's, including
 * 0, yields UNKNOWN.
 */
package vet.inpulse.libcomm.core.protocol.message

enum class OptionalDataType(val id: Byte, val size: Byte) {
	UNKNOWN(0, 0), TIMESTAMP(1, 8);

	companion object {
		fun fromByte(b: Byte): OptionalDataType {
			return when(b) {
				TIMESTAMP.id -> TIMESTAMP
				else -> UNKNOWN
			}
		}
	}
}
