/*
 * Squares the oscillometry curve, low-passes it at 0.4 Hz into the rough envelope, then low-passes
 * that at 0.15 Hz back into the envelope.
 */
package vet.inpulse.core.signalprocessing.nibp

import vet.inpulse.core.models.model.NibpOscillometryData
import vet.inpulse.core.signalprocessing.math_utils.lowPassSignal

/**
 * NIBP calculator whose envelope is the low-pass filtered square of the oscillometry signal.
 */
class SimpleNibpCalculator(samplingFrequency: Int) : NibpCalculator(samplingFrequency) {
    override fun NibpOscillometryData.calculateEnvelopes() {
        // These squared values are only scratch input, because the second filter pass overwrites
        // envelope.
        oscillometry.forEachIndexed { i, value -> envelope[i] = (1_000 * value * value) }

        lowPassSignal(
            source = envelope,
            destination = roughEnvelope,
            samplingFrequency = samplingFrequency,
            cutoffFrequency = 0.4f,
            order = 1,
        )
        // Must run after the first pass, since it reads the finished roughEnvelope.
        lowPassSignal(
            source = roughEnvelope,
            destination = envelope,
            samplingFrequency = samplingFrequency,
            cutoffFrequency = 0.15f,
            order = 1,
        )
    }
}
