/*
 * Detects QRS complexes sample by sample. Each raw value enters a three-sample window, and its
 * squared second difference, scaled by 1000, is low-pass filtered into a detection signal. A
 * six-sample window of that signal is scanned for local maxima. A peak counts only when the newest
 * detection value lies between the calculator's threshold and the species maximum, and only after
 * a refractory delay. Detections feed RR intervals into hrvFilter, which tunes the decay constant
 * and the delay, and species changes wait for the next addSample.
 */
package vet.inpulse.core.signalprocessing.ecg.online_detector

import java.io.Closeable
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.pow

import med.inpulse.signal_processing.filters.IIRType
import med.inpulse.signal_processing.filters.SimpleFilter

import vet.inpulse.core.client.shared.utils.coreLogModule
import vet.inpulse.core.signalprocessing.filters.MovingAverageFilter
import vet.inpulse.core.signalprocessing.math_utils.iir
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * OnlineEcgDetector is a class that detects QRS complexes in an ECG signal.
 * It uses a series of filters and a dynamic threshold calculator to identify
 * QRS complexes based on the input ECG signal.
 *
 * @property detectionSignalFilter The filter used to process the detection signal.
 */
class OnlineEcgDetector(
    private var species: SpeciesForOnlineDetector,
    private val fs: Int
) : IOnlineEcgDetector, Closeable {
    data class Config(
        val maxThreshold: Float,
        val minThreshold: Float,
        val maxIntervalBetweenPeaksInSamples: Int,
        val minIntervalBetweenPeaksInSamples: Int,
        val percentageOfPeaksIntervalForTimeDelay: Float = 0.5f
    )

    private val logger: LoggerInterface = coreLogModule.getLogger(OnlineEcgDetector::class)

    /**
     * These initializers run before init, and the init call rebuilds config, calculator and delay
     * once the filter exists.
     */
    private var config = toConfig(species)

    /**
     * reset() uses this filter, so configureNewSpecies must assign it before calling reset.
     */
    private lateinit var detectionSignalFilter: SimpleFilter

    private val inputDataBuffer = Buffer(3)

    private val detectionSignalBuffer = Buffer(6)

    private val hrvFilter = MovingAverageFilter(10)

    /**
     * Counts samples since the last detection once both windows are full, and serves as the RR
     * interval in samples.
     */
    private var counterSamplesAfterDetection = 0

    private var thresholdCalculator: ThresholdCalculator = createThresholdCalculator(config)

    private var timeDelayAfterDetection = calculateTimeDelayAfterDetection()

    /**
     * Set by changeSpecies and consumed in addSample, so reconfiguration happens between samples
     * on the thread that feeds data.
     */
    private val configSpeciesRequired = AtomicBoolean(false)


    init {
        configureNewSpecies()
    }

    /**
     * For fs = 500 and 120 bpm, this gives 500 · 60 / 120 = 250 samples per beat.
     */
    private fun bpmToSamples(bpm: Number): Float = fs * 60f / bpm.toFloat()

    private fun calculateDetectionValue(): Float {
        // diff(0) - diff(1) is the second difference of the three newest samples, and squaring
        // makes it non-negative and stresses steep changes.
        val sq = (inputDataBuffer.diff(0).toDouble() - inputDataBuffer.diff(1)).pow(2.0) * 1000
        return detectionSignalFilter.filterData(sq.toFloat())
    }

    private fun calculateTimeDelayAfterDetection(): Int {
        val mean = hrvFilter.mean
        val minDelay = config.minIntervalBetweenPeaksInSamples.toFloat()
        val maxDelay = 2 * minDelay
        // Half the mean RR interval, clamped to one or two minimum intervals, so a minimum of 125
        // with a mean of 400 gives 200 samples and a mean of 600 is clamped to 250.
        val secondsForTimeDelay = (config.percentageOfPeaksIntervalForTimeDelay * mean).coerceIn(minDelay, maxDelay)
        val result = secondsForTimeDelay.toInt()
        logger.v { "calculating time delay: min $minDelay   max $maxDelay    calculated: $result" }
        return result
    }

    private fun configureNewSpecies() {
        if (::detectionSignalFilter.isInitialized) {
            detectionSignalFilter.free()
        }
        val fc = species.maxBpm.toFloat() / 60f
        detectionSignalFilter = SimpleFilter(fs, iir.Butter(2, fc, 0f, fs, IIRType.LOW_PASS))
        // reset must follow the filter assignment because it resets the new filter. It also
        // empties hrvFilter, so the recomputed delay ignores old intervals.
        reset()
        config = toConfig(species)
        thresholdCalculator = createThresholdCalculator(config)
        timeDelayAfterDetection = calculateTimeDelayAfterDetection()
    }

    private fun createThresholdCalculator(config: Config): ThresholdCalculator = NonlinearDecayThresholdCalculator(
        minThreshold = config.minThreshold,
        minInterval = config.minIntervalBetweenPeaksInSamples,
        maxInterval = config.maxIntervalBetweenPeaksInSamples
    )

    private fun detectPeak(onPeakFound: (Float) -> Unit) {
        val derivative0 = detectionSignalBuffer.diff(0)
        val derivative1 = detectionSignalBuffer.diff(1)
        // Opposite-signed slopes mean the signal turned at index 1, and a falling derivative makes
        // that turn a maximum, so the reported peak is the previous value.
        val areInflection = derivative0 * derivative1 < 0f
        val areDecreasing = (derivative0 - derivative1) < 0f

        if (areInflection && areDecreasing) {
            onPeakFound(
                detectionSignalBuffer.get(1)
            )
        }
    }

    private fun shouldDetect() =
        hrvFilter.values.isEmpty() || counterSamplesAfterDetection > timeDelayAfterDetection

    /**
     * The minimum interval comes from maxBpm and the maximum interval from minBpm.
     */
    private fun toConfig(s: SpeciesForOnlineDetector): Config =
        Config(
            maxThreshold = s.maxDetectionThreshold,
            minThreshold = s.minDetectionThreshold,
            maxIntervalBetweenPeaksInSamples = bpmToSamples(s.minBpm).toInt(),
            minIntervalBetweenPeaksInSamples = bpmToSamples(s.maxBpm).toInt()
        )

    /**
     * Adds a new sample to the detector and checks for QRS detection.
     * @param sampleIn The new sample to add.
     * @return true if a QRS complex is detected, false otherwise.
     */
    override fun addSample(sampleIn: Float): Boolean {
        var qrsDetected = false

        // compareAndSet clears the flag, so one species change triggers one reconfiguration.
        if (configSpeciesRequired.compareAndSet(true, false)) {
            configureNewSpecies()
        }

        inputDataBuffer.addLast(sampleIn)

        if (!inputDataBuffer.isFull()) {
            return qrsDetected
        }

        val newDetectionValue = calculateDetectionValue()
        detectionSignalBuffer.addLast(newDetectionValue)

        if (!detectionSignalBuffer.isFull()) {
            return qrsDetected
        }

        if (shouldDetect()) {
            // Values at or above maxThreshold neither detect nor decay the threshold. If the gate
            // passes but no maximum is found, the threshold stays unchanged for that sample.
            if (newDetectionValue > thresholdCalculator.currentThreshold && newDetectionValue < config.maxThreshold) {
                detectPeak {
                    thresholdCalculator.setNewThreshold(it)
                    qrsDetected = true
                    /* Updating Recent RR */
                    if (counterSamplesAfterDetection < config.maxIntervalBetweenPeaksInSamples) {
                        hrvFilter.add(counterSamplesAfterDetection.toFloat())
                    }
                    counterSamplesAfterDetection = 0
                    // Adaptation waits for at least four recorded intervals.
                    if (hrvFilter.values.size > 3) {
                        thresholdCalculator.updatePeaksInterval(hrvFilter.mean)
                        timeDelayAfterDetection = calculateTimeDelayAfterDetection()
                    }

                }
            } else thresholdCalculator.decayThreshold()
        }
        // Increments during the refractory period too, so at the next peak it holds the full RR
        // interval.
        counterSamplesAfterDetection++
        return qrsDetected
    }

    /**
     * Only records the request, and the new species takes effect at the next addSample.
     */
    fun changeSpecies(newSpecies: SpeciesForOnlineDetector) {
        species = newSpecies
        configSpeciesRequired.set(true)
    }

    override fun close() {
        release()
    }

    fun getCurrentThreshold(): Float = thresholdCalculator.currentThreshold
    fun getLastDetectionSignalValue(): Float = detectionSignalBuffer.get(0)

    fun release() {
        detectionSignalFilter.free()
    }

    /**
     * Clears the windows and RR history but keeps the current threshold calculator and delay.
     */
    fun reset() {
        counterSamplesAfterDetection = 0
        inputDataBuffer.clear()
        detectionSignalBuffer.clear()
        detectionSignalFilter.reset()
        hrvFilter.values.clear()
    }
}
