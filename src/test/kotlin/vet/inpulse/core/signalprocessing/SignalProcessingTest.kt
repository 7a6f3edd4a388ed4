/*
 * Feeds formula-built signals with known answers through three signal-processing calculators and
 * checks their results within tolerances. The NIBP calculator gets a deflation curve with pulses.
 * The online ECG detector gets a Gaussian beat train on a slow baseline drift. The SpO2 calculator
 * gets sinusoidal red and infrared pulses. The last test reuses one SpO2 calculator across
 * repeated resets to show that no sample from before a reset counts toward a reading.
 */
package vet.inpulse.core.signalprocessing

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.core.signalprocessing.ecg.online_detector.OnlineEcgDetector
import vet.inpulse.core.signalprocessing.ecg.online_detector.SpeciesForOnlineDetector
import vet.inpulse.core.signalprocessing.nibp.SimpleNibpCalculator

class SignalProcessingTest {

    @Test
    fun nibpFromSyntheticOscillometricCurve() {
        val fs = 600
        // Inflation lasts one second: 600 samples ramp linearly from 0 to 180 mmHg, and index 600
        // is passed below as the point where deflation begins.
        val inflation = fs
        // 180 to 30 mmHg at 6 mmHg/s, pulses at 90 bpm whose amplitude peaks at a mean of 100 mmHg
        val raw = List(inflation + 25 * fs) { i ->
            if (i < inflation) 180f * i / inflation
            else {
                // Seconds since deflation began; after 25 s the pressure has fallen by 150 mmHg to
                // 30.
                val t = (i - inflation).toFloat() / fs
                val p = 180f - 6f * t
                // The pulse amplitude is Gaussian in cuff pressure: 1.5 mmHg at p = 100 and about
                // 0.55 at p = 80 or 120, since exp(-1) is about 0.37.
                p + 1.5f * exp(-((p - 100f) / 20f).let { it * it }) * sin(2 * PI * 1.5 * t).toFloat()
            }
        }
        val result = SimpleNibpCalculator(fs).calculateResult(raw, inflation, 1L)
        assertTrue("$result", result is NibpCalculatorOutput.Success)
        val values = (result as NibpCalculatorOutput.Success).bloodPressureValues
        assertEquals(100f, values.mean.mmHg.toFloat(), 6f)
        // Systolic must fall above the mean and diastolic below it, each within a fixed window.
        assertTrue("$values", values.systolic.mmHg in 109..135 && values.diastolic.mmHg in 70..99)
        // The pulse rate is nullable, so the !! fails the test when no rate is given; 1.5 Hz is 90
        // bpm.
        assertEquals(90f, result.pulsePerMinute!!.bpm.toFloat(), 5f)
    }

    @Test
    fun rPeaksAndHeartRateFromSyntheticEcg() {
        val fs = 500
        // 250 samples per beat, so each Gaussian peak sits at i % 250 == 125.
        val rr = fs / 2 // 120 bpm
        val ecg = FloatArray(10 * fs) { i ->
            val d = (i % rr) - rr / 2
            1.2f * exp(-(d * d) / 18f) + 0.1f * sin(2 * PI * i / fs * 0.3).toFloat()
        }
        // use closes the detector afterwards; filter keeps the sample indices at which addSample
        // reports a beat.
        val detections = OnlineEcgDetector(SpeciesForOnlineDetector.DOG, fs).use { detector ->
            ecg.indices.filter { detector.addSample(ecg[it]) }
        }
        val intervals = detections.zipWithNext { a, b -> b - a }
        // Ten seconds at 120 bpm hold 20 beats; up to three may go undetected.
        assertTrue("$detections", detections.size >= 17)
        // A missed beat inside the run would make a 500-sample interval and fail this.
        assertTrue("$intervals", intervals.all { abs(it - rr) <= 3 })
        // 60 * 500 / 250 = 120 bpm.
        assertEquals(120f, 60f * fs / intervals.average().toFloat(), 1f)
    }

    @Test
    fun spo2FromSyntheticRedAndInfraredPpg() {
        val fs = 250
        val calculator = Spo2Calculator(fs)
        // red AC/DC over infrared AC/DC = 0.6, so SpO2 = 112 - 25 * 0.6 = 97
        val readings = (0 until 20 * fs).mapNotNull { i ->
            val pulse = sin(2 * PI * 1.5 * i / fs).toFloat()
            // AC over DC is 6/1000 for red and 10/1000 for infrared, which gives the 0.6 ratio;
            // the third argument is the infrared's AC part alone.
            calculator.addSampleToDetectPeak(-(1000f + 6f * pulse), -(1000f + 10f * pulse), -10f * pulse)
        }
        // Twenty seconds at 1.5 Hz hold 30 pulses, of which at least 20 must give a reading.
        assertTrue(readings.size >= 20)
        readings.drop(5).forEach { assertEquals(97f, it.spo2, 1.5f) }
    }

    @Test
    fun spo2AfterAResetIsJudgedOnNewSamplesOnly() {
        val fs = 250
        val calculator = Spo2Calculator(fs)
        fun add(i: Int): Spo2Calculator.Spo2values? {
            val pulse = sin(2 * PI * 1.5 * i / fs).toFloat()
            return calculator.addSampleToDetectPeak(-(1000f + 6f * pulse), -(1000f + 10f * pulse), -10f * pulse)
        }
        (0 until 10 * fs).forEach { add(it) }
        // After a reset a peak needs more than 52 new slope deltas, so 53 samples give no reading.
        val readings = (10 * fs until 20 * fs).mapNotNull { i ->
            if ((i - 10 * fs) % 53 == 0) calculator.reset()
            // Resets fall at 2500, 2553, 2606 and so on, so no stretch without a reset is longer
            // than 53 samples.
            add(i)
        }
        // Even with ten seconds of history before the first reset, no reading appears.
        assertEquals(emptyList<Spo2Calculator.Spo2values>(), readings)
    }
}
