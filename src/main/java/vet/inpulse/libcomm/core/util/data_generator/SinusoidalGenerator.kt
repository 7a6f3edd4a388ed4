/*
 * Fills interleaved float buffers with a sine wave. The phase is kept between calls, so
 * consecutive generateData calls continue the wave smoothly until reset sets the phase back to
 * zero.
 */
package vet.inpulse.libcomm.core.util.data_generator

import kotlin.math.PI
import kotlin.math.sin

@Suppress("MemberVisibilityCanBePrivate")
class SinusoidalGenerator(
    val samplingRate: Double,
    initialFrequency: Double,
    initialAmplitude: Double,
) : DataGenerator {

    private companion object {
        const val PI_2: Double = PI * 2
    }

    /**
     * Phase advances frequency * 2π / samplingRate radians per sample, e.g. rate 100, frequency 1
     * gives 2π/100, a full cycle per 100 samples.
     */
    private val samplingRateStep: Double = PI_2 / samplingRate
    private var currentPhase = 0.0

    var amplitude: Double = initialAmplitude
    var frequency: Double = initialFrequency

    /**
     * destination is filled in sample-major order, with every channel of a sample given the same
     * value; with channels 2, sample s writes indices 2s and 2s+1. frequency is read once per
     * call, so a change applies from the next call.
     */
    override fun generateData(destination: FloatArray, channels: Int, samples: Int) {
        val freq = frequency * samplingRateStep
        for (sample in 0 until samples) {
            val value = sin(currentPhase) * amplitude
            val offset = sample * channels
            repeat(channels) { channel ->
                destination[offset + channel] = value.toFloat()
            }
            currentPhase += freq
            // Taking off one cycle keeps the phase from growing without bound as long as the step
            // per sample is below 2π.
            if (currentPhase > PI_2) {
                currentPhase -= PI_2
            }
        }
    }

    override fun reset() {
        currentPhase = 0.0
    }
}
