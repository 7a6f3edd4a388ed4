/*
 * Describes a serializable, mutable set of red and IR gain, LED and ambient-DAC settings plus a
 * sample status defaulting to NONE; valid() accepts it only when every setting lies in the
 * companion's inclusive ranges.
 */
package vet.inpulse.libcomm.core.device.data

import kotlinx.serialization.Serializable

@Serializable
data class PpgState(
    var gainRed1: Int,
    var gainRed2: Int,
    var ledRed: Int,
    var gainIR1: Int,
    var gainIR2: Int,
    var ledIR: Int,
    var ambdac: Int,
    var status: PpgSampleStatus = PpgSampleStatus.NONE,
) {

    companion object {
        const val DEFAULT_G1 = 1
        const val DEFAULT_G2 = 0

        @JvmStatic
        fun create(): PpgState {
            // With all zeros, valid() returns false because gainRed1 and gainIR1 must be 1..7.
            return PpgState(0, 0, 0, 0, 0, 0, 0)
        }

        val VALID_G1_RANGE = (1..7)
        val VALID_G2_RANGE = (0..4)
        val VALID_AMBDAC_RANGE = (0..10)
        val VALID_LED_RANGE = (0..255)
    }

    fun valid(): Boolean {
        return gainRed1 in VALID_G1_RANGE && gainRed2 in VALID_G2_RANGE &&
                gainIR1 in VALID_G1_RANGE && gainIR2 in VALID_G2_RANGE &&
                ambdac in VALID_AMBDAC_RANGE &&
                ledRed in VALID_LED_RANGE && ledIR in VALID_LED_RANGE
    }
}
