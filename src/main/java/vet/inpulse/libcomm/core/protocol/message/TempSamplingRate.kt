/*
 * Maps a sampling-rate byte to its enum entry, which also carries the nominal rate as a float.
 */
package vet.inpulse.libcomm.core.protocol.message

enum class TempSamplingRate(
    val value: Byte,
    val nominal: Float,
) {
    Hz1(1, nominal = 1.0f),
    Hz2(2, nominal = 2.0f);

    companion object {
        fun fromByte(value: Byte): TempSamplingRate {
            // Linear search by byte: any byte other than 1 or 2 throws.
            return entries.firstOrNull { it.value == value }
                ?: throw IllegalArgumentException("Invalid TempSamplingRate value: $value")
        }
    }
}
