@file:JvmName("NibpCalculatorKt")

package vet.inpulse.core.signalprocessing.nibp

import vet.inpulse.core.models.model.NibpCalculatorOutput

/**
 * Scales the envelope signal so that its value at the mean pressure index equals the local
 * maximum of the oscillometry signal (within 300 samples around the mean pressure index).
 */
fun NibpCalculatorOutput.Success.withNormalizedEnvelope(): NibpCalculatorOutput.Success {
    // The mean index is relative to the trimmed lists of this output.
    val meanArterialPressure = this.bloodPressureIndexes.mean.index
    // Example: an oscillometry peak of 2.0 over an envelope value of 0.5 scales the envelope by 4.
    // An empty window makes !! throw.
    val bpAmplitude = oscillometry.subList(
        fromIndex = (meanArterialPressure - 300).coerceAtLeast(0),
        toIndex = (meanArterialPressure + 300).coerceAtMost(oscillometry.size),
    ).maxOrNull()!! / this.envelope[meanArterialPressure]

    return copy(
        envelope = this.envelope.map { it * bpAmplitude },
    )
}
