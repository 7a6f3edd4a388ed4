/*
 * Builds a synthetic 10-second, 250 Hz ECG of 19 beats at 120 bpm from Gaussian P, Q, R, S and T
 * waves on a slow sine drift, then checks ComplexDetector against the known R positions.
 * SignalProcessing.load() runs once in the companion's @BeforeClass before any test. Each test
 * calls free() on the detectors, lists, markers and complexes it creates. The tests cover
 * detection with chosen markers and an index offset, the averaged beat, and the LinkedList and
 * Complex containers on their own.
 */
package med.inpulse.signal_processing.ecg

import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.sin
import med.inpulse.signal_processing.SignalProcessing
import med.inpulse.signal_processing.data_structures.LinkedList
import med.inpulse.signal_processing.exceptions.ItemNotFoundException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test

class ComplexDetectorTest {
    companion object {
        const val FS = 250
        /**
         * 125 samples at 250 Hz is 0.5 s per beat.
         */
        const val RR = 125 // 120 bpm
        /**
         * R peaks fall at 75, 200, … up to 75 + 18 × 125 = 2325, so all 19 lie inside the
         * 2500-sample signal. The first at 0.3 s leaves room for its P wave 0.16 s (40 samples)
         * earlier.
         */
        val rPeaks = (0 until 19).map { 75 + it * RR }

        /** P, Q, R, S and T waves as Gaussians (amplitude, offset from R in s, width in s), plus drift. */
        val ecg = FloatArray(10 * FS) { i ->
            val waves = listOf(0.15 to -0.16 to 0.02, -0.1 to -0.025 to 0.008, 1.0 to 0.0 to 0.01,
                -0.25 to 0.025 to 0.008, 0.3 to 0.2 to 0.04)
            // Each sample sums every wave of every beat; at i = r the R wave gives its full 1.0
            // and the neighbouring waves add only their tails.
            val beats = rPeaks.sumOf { r ->
                waves.sumOf { (aw, width) ->
                    val (a, at) = aw
                    // (i - r) / FS is the time from the R peak in seconds, shifted by the wave's
                    // offset; the T wave, for example, peaks 0.2 s (50 samples) after R.
                    a * exp(-((i - r).toDouble() / FS - at).pow(2) / (2 * width * width))
                }
            }
            (beats + 0.2 * sin(2 * PI * 0.3 * i / FS)).toFloat()
        }

        @BeforeClass
        @JvmStatic
        fun load() = SignalProcessing.load()
    }

    @Test
    fun detectsComplexesWithTheirMarkersAndHeartRate() {
        val detector = ComplexDetector(Species.DOG, FS)
        // Calibration uses the first 2 s (500 samples, four beats) and precedes detect().
        detector.calibrate(ecg.copyOfRange(0, 2 * FS))
        // The last argument is the relative index added to every marker's sample index, as the
        // second half of this test checks with 1000.
        val complexes: LinkedList<Complex> = detector.detect(ecg, arrayListOf(MarkerType.Q, MarkerType.R, MarkerType.S), 0)
        // Every one of the 19 placed beats must be found, and no extra ones.
        assertEquals(rPeaks.size.toLong(), complexes.lenth())

        val found = ArrayList<Long>()
        // first() returns an iterator that is advanced with next() until done() and released with
        // free() afterwards.
        val iter = complexes.first()
        while (!iter.done()) {
            val complex = iter.value()
            val r = complex.getMarker(MarkerType.R).sampleIndex
            // Q must lie in the 12 samples (48 ms) before R; the synthetic Q sits 25 ms, about 6
            // samples, earlier. S is checked the same way after R.
            assertTrue(complex.getMarker(MarkerType.Q).sampleIndex in r - 12 until r)
            assertTrue(complex.getMarker(MarkerType.S).sampleIndex in r + 1..r + 12)
            found += r
            iter.next()
        }
        iter.free()
        // Beats are paired in order, and each detected R must be within one sample of where it was
        // placed.
        found.zip(rPeaks).forEach { (got, want) -> assertEquals(want.toDouble(), got.toDouble(), 1.0) }
        // The mean R–R gap in samples converts to bpm: 60 × 250 / 125 = 120.
        val heartRate = 60.0 * FS / found.zipWithNext { a, b -> b - a }.average()
        assertEquals(120.0, heartRate, 1.0)

        // Only the requested markers are set, and indices are shifted by the relative index.
        val rOnly = detector.detect(ecg, arrayListOf(MarkerType.R), 1000).get(0)
        // With relative index 1000, the first R at sample 75 is reported at 1075.
        assertEquals(rPeaks[0] + 1000L, rOnly.getMarker(MarkerType.R).sampleIndex)
        // Q was not requested this time, so asking for it throws ItemNotFoundException.
        assertThrowsNotFound { rOnly.getMarker(MarkerType.Q) }
        detector.free()
    }

    @Test
    fun averagesTheBeats() {
        val detector = ComplexDetector(Species.DOG, FS)
        // The expected length is 250/4 + 250·2/5 = 62 + 100 = 162 samples with integer division,
        // and the R peak sits at index 62.
        val average = detector.getSignalAverage(ecg.copyOfRange(0, 2 * FS), ecg, 0)
        assertEquals(FS / 4 + FS * 2 / 5, average.size)
        // Near 1 at index 62 matches the R wave's amplitude once the beats are averaged.
        assertEquals(1f, average[FS / 4], 0.1f)
        val complex = detector.detectAverage(ecg.copyOfRange(0, 2 * FS), ecg, arrayListOf(MarkerType.R, MarkerType.S), 0)
        assertEquals(FS / 4L, complex.getMarker(MarkerType.R).sampleIndex)
        // A one-sample calibration over a flat signal must give null instead of an average.
        assertNull(detector.getSignalAverage(floatArrayOf(1f), FloatArray(FS), 0))
        detector.free()
    }

    @Test
    fun nativeListAndComplexKeepTheirElements() {
        val list = LinkedList(Marker::class.java)
        // Marker i gets sample index i × 10.
        val markers = MarkerType.values().mapIndexed { i, type -> Marker(type, i * 10L) }
        markers.forEach { list.add(it) }
        assertEquals(MarkerType.S, list.get(2).type)
        // Slot 0 is overwritten with the removed last marker, so it then holds index 20 and
        // remove(1) returns the marker at 10.
        list.set(0, list.removeLast())
        assertEquals(listOf(20L, 10L), listOf(list.get(0).sampleIndex, list.remove(1).sampleIndex))
        assertEquals(1L, list.lenth())
        try {
            // Only one element is left, so index 1 must throw IndexOutOfBoundsException.
            list.get(1); throw AssertionError("no IndexOutOfBoundsException")
        } catch (expected: IndexOutOfBoundsException) {
        }
        list.clear()
        // On an empty list removeFirst returns null rather than throwing.
        assertNull(list.removeFirst())
        list.free()
        markers[0].free()

        val complex = Complex(0)
        complex.setMarker(MarkerType.R, 42)
        // Setting R again replaces its index. The second removeMarker below throws, which shows
        // that only one R was kept.
        complex.setMarker(MarkerType.R, 43)
        assertEquals(43L, complex.getMarker(MarkerType.R).sampleIndex)
        complex.removeMarker(MarkerType.R)
        assertThrowsNotFound { complex.removeMarker(MarkerType.R) }
        complex.free()
    }

    /**
     * Passes only when the block throws ItemNotFoundException. The AssertionError raised when it
     * does not throw is not caught here, and any other exception also propagates.
     */
    private fun assertThrowsNotFound(block: () -> Unit) {
        try {
            block(); throw AssertionError("no ItemNotFoundException")
        } catch (expected: ItemNotFoundException) {
        }
    }
}
