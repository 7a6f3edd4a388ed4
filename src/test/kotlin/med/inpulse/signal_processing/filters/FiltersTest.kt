/*
 * Checks the IIR filter classes by their steady response to sine waves at 250 Hz. gain() pushes a
 * sine through a per-sample filter function and takes the peak of the last second only, so
 * start-up transients do not count. The combined chain is reset between its two frequency runs, so
 * the first sine's state does not carry into the second. The tests cover Butterworth low- and
 * high-pass, notch, baseline removal, chaining of stages and forward-backward filtering.
 */
package med.inpulse.signal_processing.filters

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FiltersTest {
    private val fs = 250
    private val iir = IIR()

    private fun sine(freq: Double, seconds: Int, offset: Float = 0f) =
        FloatArray(fs * seconds) { offset + sin(2 * PI * freq * it / fs).toFloat() }

    /** Peak output over the last second of a sine of [freq] Hz, after the filter settles. */
    private fun gain(freq: Double, filter: (Float) -> Float, offset: Float = 0f): Float {
        // Slow sines get at least six periods: 0.2 Hz runs 30 s, while 5 Hz and above runs the
        // 4-second minimum.
        val seconds = maxOf(4, (6 / freq).toInt())
        val out = sine(freq, seconds, offset).map(filter)
        // abs() lets negative swings count, so a unit sine passed unchanged gives about 1.
        return out.takeLast(fs).maxOf { abs(it) }
    }

    @Test
    fun butterworthLowAndHighPass() {
        // A second-order 40 Hz low-pass must keep 5 Hz at unity within 0.02 and cut 100 Hz below
        // 0.15.
        val low = SimpleFilter(fs, iir.Butter(2, 40f, 0f, fs, IIRType.LOW_PASS))
        assertEquals(1f, gain(5.0, low::filterData), 0.02f)
        assertTrue(gain(100.0, low::filterData) < 0.15f)

        val high = SimpleFilter(
            samplingRate = fs,
            fil = iir.Butter(order = 2, cutoffFrequency1 = 1.5f, cutoffFrequency2 = 0f,
                samplingFrequency = fs.toFloat(), type = IIRType.HIGH_PASS)
        )
        assertEquals(1f, gain(10.0, high::filterData), 0.02f)
        assertTrue(gain(0.2, high::filterData) < 0.05f)
    }

    @Test
    fun notchStopsItsFrequencyOnly() {
        // The notch centre is 50 Hz, which must drop below 0.05 while 10 Hz passes.
        val notch = SimpleFilter(fs, iir.Notch(50, fs, 10))
        assertTrue(gain(50.0, notch::filterData) < 0.05f)
        assertEquals(1f, gain(10.0, notch::filterData), 0.05f)
    }

    @Test
    fun baselineFilterRemovesOffsetAndDrift() {
        val baseline = BaselineFilter(fs, 0.7f)
        // A peak near 1 rather than 6 shows the offset of 5 was removed while the 10 Hz sine
        // passed.
        assertEquals(1f, gain(10.0, baseline::filterData, offset = 5f), 0.02f)
        assertTrue(gain(0.1, baseline::filterData, offset = 5f) < 0.05f)
    }

    @Test
    fun combinedFilterChainsStagesAndFiltFiltKeepsPhase() {
        val filter = CombinedFilter(fs)
        // Stages are added in order with a type tag, and a nested CombinedFilter can itself be a
        // stage.
        filter.add(BaselineFilter(fs, 0.7f), IIRType.BASELINE)
        filter.add(SimpleFilter(fs, iir.Notch(50, fs, 10)), IIRType.SIMPLE)
        val lp = CombinedFilter(fs)
        lp.add(SimpleFilter(fs, iir.Butter(2, 40f, 0f, fs, IIRType.LOW_PASS)), IIRType.SIMPLE)
        filter.add(lp, IIRType.COMBINED)
        assertEquals(1f, gain(10.0, filter::filterData, offset = 3f), 0.05f)
        filter.reset()
        assertTrue(gain(50.0, filter::filterData, offset = 3f) < 0.05f)

        // Forward-backward filtering leaves a pass-band sine in place (no delay).
        val input = sine(5.0, 4)
        val output = FloatArray(input.size)
        // Arguments are input, input start, output, output start and length.
        lp.filtFilt(input, 0, output, 0, input.size)
        // Only seconds 1 to 3 are compared, which keeps the ends, where forward-backward filtering
        // has edge effects, out of the check.
        for (i in fs until 3 * fs) assertEquals(input[i], output[i], 0.02f)
    }
}
