/*
 * Maps decomposition levels to stored index progressions, with the approximation first and details
 * from deepest to shallowest; for four progressions, a(3) gives progressions[0], d(3) gives
 * progressions[1] and d(1) gives progressions[3].
 */
package vet.inpulse.math.wavelet

import kotlin.ranges.IntProgression

data class CoefficientRanges(val progressions: Array<IntProgression>) {
    /**
     * Only the deepest level, size - 1, is accepted; any other level throws.
     */
    fun a(decomposition: Int): IntProgression {
        return if (decomposition == progressions.size - 1) {
            progressions[0]
        } else {
            throw IllegalArgumentException(
                "decomposition a${decomposition} is not present"
            )
        }
    }

    fun d(decomposition: Int): IntProgression {
        return if (decomposition in 1..<progressions.size) {
            progressions[progressions.size - decomposition]
        } else {
            throw IllegalArgumentException(
                "decomposition d${decomposition} is not preset"
            )
        }
    }
}
