/*
 * Pairs each PPG sampling rate with its protocol byte and its nominal rate as a float.
 */
package vet.inpulse.libcomm.core.protocol.message

enum class PpgSamplingRate(val protocolByte: Byte, val nominal: Float) {
    Hz250(1, 250.0f),
    Hz500(2, 500.0f),
    ;

    companion object {
        /**
         * Searches entries in order for a matching protocol byte, so byte 2 gives Hz500, while an
         * unmatched byte such as 0 throws IllegalArgumentException.
         */
        fun fromByte(value: Byte): PpgSamplingRate =
            PpgSamplingRate.entries.find { it.protocolByte == value }
                ?: throw IllegalArgumentException("Invalid PpgSamplingRate value: $value")
    }
}
