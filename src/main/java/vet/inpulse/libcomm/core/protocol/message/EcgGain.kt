/*
 * Pairs each ECG gain setting with its wire byte, 0x00 through 0x06.
 */
package vet.inpulse.libcomm.core.protocol.message

enum class EcgGain(val byteValue: Byte, val gainValue: Int) {
    Gain1(0x00, 1),
    Gain2(0x01, 2),
    Gain3(0x02, 3),
    Gain4(0x03, 4),
    Gain6(0x04, 6),
    Gain8(0x05, 8),
    Gain12(0x06, 12);

    companion object {
        /**
         * Linear search by byte: 0x04 gives Gain6, and unknown bytes throw
         * IllegalArgumentException.
         */
        fun fromByte(b: Byte): EcgGain {
            return entries.find { it.byteValue == b }
                ?: throw IllegalArgumentException("Invalid EcgGain value with byte: $b")
        }

        /**
         * Search by gain value; 5 matches no entry and throws.
         */
        fun fromGain(g: Int): EcgGain {
            return entries.find { it.gainValue == g }
                ?: throw IllegalArgumentException("Invalid EcgGain value with gain: $g")
        }
    }
}
