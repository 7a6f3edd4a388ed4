// Stand-in: an ECG signal with heartbeats (P, QRS and T waves, 75 beats a minute at 500 samples a second, in mV) for
// the virtual operators' DataGenerator, in place of the library's default sine, on which no heart rate is found.
package stubs.device

import kotlin.math.exp
import vet.inpulse.libcomm.core.util.data_generator.DataGenerator

class BeatingEcg(private val samplingRate: Double = 500.0) : DataGenerator {
    private var sample = 0L

    private fun wave(t: Double, centre: Double, width: Double) = exp(-((t - centre) / width).let { it * it })

    private fun beat(t: Double) = 0.15 * wave(t, .10, .025) - .10 * wave(t, .185, .008) + 1.2 * wave(t, .20, .010) -
        .25 * wave(t, .215, .008) + .30 * wave(t, .45, .04)

    override fun generateData(destination: FloatArray, channels: Int, samples: Int) {
        for (s in 0 until samples) {
            val value = beat((sample++ / samplingRate) % 0.8).toFloat()
            // Lead I, lead II, then the rest smaller and inverted, as a precordial lead shows it
            for (c in 0 until channels) destination[s * channels + c] = value * if (c == 0) 0.6f else if (c == 1) 1f else -0.5f
        }
    }

    override fun reset() {
        sample = 0
    }
}
