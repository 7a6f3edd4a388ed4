package vet.inpulse.core.signalprocessing.nibp

import med.inpulse.signal_processing.filters.IIRType
import med.inpulse.signal_processing.filters.SimpleFilter
import vet.inpulse.core.models.model.BloodPressureIndex
import vet.inpulse.core.models.model.BloodPressureIndexes
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.core.models.model.NibpOscillometryData
import vet.inpulse.core.signalprocessing.math_utils.filtFiltSignal
import vet.inpulse.core.signalprocessing.math_utils.iir
import vet.inpulse.core.signalprocessing.math_utils.lowPassSignal
import vet.inpulse.core.signalprocessing.nibp.internal.KsCalculator
import vet.inpulse.core.signalprocessing.nibp.internal.NibpMeasurementScoreCalculator
import vet.inpulse.core.signalprocessing.nibp.internal.NibpTheoreticalScoreCalculator
import vet.inpulse.core.signalprocessing.nibp.internal.SimpleNibpPulseCalculator
import vet.inpulse.core.signalprocessing.nibp.internal.TheoreticalScoreCalculatorResult
import vet.inpulse.shared.all.utils.collections.fromIndex

/**
 * Base class for a NIBP calculator. The class accepts raw signal of the pressure sensor (as
 * measured by the device) or calculates the results based on already computed envelopes and
 * oscilometry curve.
 */
abstract class NibpCalculator(val samplingFrequency: Int) {
    /**
     * index is the systolic sample; outOfBounds is true when no sample in the search window
     * qualified and a fallback index was used.
     */
    data class SystolicPressureResult(val index: Int, val outOfBounds: Boolean)

    /**
     * Used only through calculateKs(meanArterialPressure); the result scales the envelope
     * amplitude at the mean index into the systolic amplitude threshold.
     */
    internal val ksCalculator = KsCalculator(
        60f to 0.6f,
        120f to 0.7f,
    )

    /**
     * Limits in mmHg. The mean-pressure search covers only the part of the deflation between these
     * pressures.
     */
    private val maximumMeanPressure = 200
    private val minimumMeanPressure = 50
    /**
     * The systolic sample is searched where deflation lies 8 to 35 mmHg above the mean pressure.
     */
    private val minimumDifferenceBetweenMeanAndSystolicPressures = 8
    private val maximumDifferenceBetweenMeanAndSystolicPressures = 35

    private val theoreticalScoreCalculator = NibpTheoreticalScoreCalculator(samplingFrequency)
    internal val scoreCalculator = NibpMeasurementScoreCalculator(samplingFrequency)
    internal val pulseCalculator = SimpleNibpPulseCalculator(samplingFrequency)

    val leftTrimThreshold = 50 // mmHg above the systolic pressure
    val rightTrimThreshold = 40  // mmHg below the diastolic pressure

    /**
     * Must fill the envelope and rough envelope arrays of the data from its oscillometry signal.
     * */
    abstract fun NibpOscillometryData.calculateEnvelopes()

    /**
     * The 0.5 Hz low-pass keeps the slow cuff pressure ramp and drops the pulse oscillations.
     */
    private fun calculateDeflationCurve(raw: FloatArray, deflation: FloatArray) {
        lowPassSignal(raw, deflation, samplingFrequency, 0.5f, 2)
    }

    /**
     * Finds the index of the mean pressure: the envelope maximum within one second around the
     * first score peak.
     */
    private fun calculateMeanIndex(
        data: NibpOscillometryData,
        customLeftTrim: Int?,
        customRightTrim: Int?,
    ): Int {
        // Pressure falls during deflation, so this is the last sample still above 50 mmHg. The
        // search stays left of it.
        val rightTrim = customRightTrim ?: data.deflation.indexOfLast {
            it > minimumMeanPressure
        }

        // If no sample is below 200 mmHg, indexOfFirst gives -1 and the search starts at index 0.
        val leftTrim = customLeftTrim ?: data.deflation.indexOfFirst {
            it < maximumMeanPressure
        }.coerceAtLeast(0)

        val peakIndex = when (
            val score = theoreticalScoreCalculator.calculateScoreSignal(
                data.roughEnvelope,
                leftIndex = leftTrim,
                rightIndex = rightTrim,
            )
        ) {
            is TheoreticalScoreCalculatorResult.Failed -> throw score.error
            is TheoreticalScoreCalculatorResult.Success -> score.scorePeaks.first().index
        }

        // Window of one second on each side of the peak, kept inside the trims. Example: peak 500
        // at 100 Hz searches indexes 400 to 599.
        val searchStart = (peakIndex - samplingFrequency).coerceAtLeast(leftTrim)
        val searchEnd = (peakIndex + samplingFrequency).coerceAtMost(rightTrim - 1)
        // maxByOrNull is null only for an empty window, so the score peak is used as is.
        return data.envelope.asList()
            .subList(searchStart, searchEnd)
            .withIndex()
            .maxByOrNull { it.value }
            ?.let { it.index + searchStart }
            ?: peakIndex
    }

    internal fun calculateDiastolicIndex(
        data: NibpOscillometryData,
        indexSystolicPressure: Int,
        indexMeanPressure: Int,
    ): Int {
        // Rearranges MAP = DBP + (SBP - DBP) / 3. Example: mean 100 and systolic 130 give (300 -
        // 130) / 2 = 85 mmHg.
        val threshold =
            (3 * data.deflation[indexMeanPressure] - data.deflation[indexSystolicPressure]) / 2
        // search starts one second after the mean pressure
        val rightBound = (indexMeanPressure + samplingFrequency).coerceAtMost(data.deflation.lastIndex)
        // If nothing falls below the threshold, indexOfFirst gives -1 and the result is rightBound
        // - 1.
        return data.deflation.asList().fromIndex(rightBound).indexOfFirst { it < threshold } + rightBound
    }

    /**
     * Calculates the oscillometry data for NIBP pressures signal.
     */
    fun calculateOscillometryData(
        rawBloodPressure: List<Float>,
        startDeflationIndex: Int,
    ): NibpOscillometryData {
        // All indexes in the returned data count from the start of deflation, not from the raw
        // signal.
        val signal = rawBloodPressure.fromIndex(startDeflationIndex).toFloatArray()
        val deflationCurve = FloatArray(signal.size)
        val oscilometricCurve = FloatArray(signal.size)
        val envelope = FloatArray(signal.size)
        val roughEnvelope = FloatArray(signal.size)

        calculateDeflationCurve(signal, deflationCurve)
        calculateOscilometricCurve(signal, oscilometricCurve)

        return NibpOscillometryData(
            rawBloodPressure = rawBloodPressure,
            startDeflationIndex = startDeflationIndex,
            deflation = deflationCurve,
            oscillometry = oscilometricCurve,
            envelope = envelope,
            roughEnvelope = roughEnvelope,
        ).apply {
            // Must run after both curves are filled. The envelope arrays start as zeros and are
            // written in place.
            calculateEnvelopes()
        }
    }

    /**
     * Calculates simple oscilometric curve (main component of the NIBP measurement) of the
     * [source] signal into [dest].
     */
    internal fun calculateOscilometricCurve(
        source: FloatArray,
        dest: FloatArray,
    ) {
        // The high-pass removes the deflation ramp so only the pulse oscillations remain. The
        // low-pass drops faster noise.
        filtFiltSignal(
            source = source,
            dest = dest,
            fs = samplingFrequency,
        ) {
            add(SimpleFilter(samplingFrequency, iir.Notch(60, samplingFrequency, 10)), IIRType.SIMPLE)
            add(SimpleFilter(samplingFrequency, iir.Butter(2, 1.5f, 0f, samplingFrequency, IIRType.HIGH_PASS)), IIRType.SIMPLE)
            add(SimpleFilter(samplingFrequency, iir.Butter(2, 20f, 0f, samplingFrequency, IIRType.LOW_PASS)), IIRType.SIMPLE)
        }
    }

    /**
     * Calculates a NIBP measurement for the input data given in [rawBloodPressure] form.
     *
     * @param rawBloodPressure a signal with raw pressure values.
     *
     * @param startDeflationIndex point in the raw signal where the deflation has begun. Beginning
     * point (the inflation phase part) is ignored during the calculation.
     *
     * @param timestamp time of the calculation (processing).
     */
    fun calculateResult(
        rawBloodPressure: List<Float>,
        startDeflationIndex: Int,
        timestamp: Long,
        customLeftTrim: Int? = null,
        customRightTrim: Int? = null,
    ): NibpCalculatorOutput {
        // Any exception during the computation becomes a Failed output with the same timestamp.
        return try {
            calculateOscillometryData(rawBloodPressure, startDeflationIndex)
                .let { calculateResult(it, timestamp, customLeftTrim, customRightTrim) }
        } catch (t: Exception) {
            NibpCalculatorOutput.Failed(timestamp, t)
        }
    }

    internal fun calculateSystolicIndex(
        data: NibpOscillometryData,
        indexMeanPressure: Int,
    ): SystolicPressureResult {
        // Deflation falls over time, so samples before the mean index hold higher pressures.
        val deflationSubList = data.deflation.asList()
            .subList(0, indexMeanPressure)
        val meanPressure = data.deflation[indexMeanPressure]

        // The last sample above mean + 35 mmHg, at least index 1.
        val startOfThreshold = findIndex(
            deflationSubList,
            meanPressure + maximumDifferenceBetweenMeanAndSystolicPressures,
            startIndex = 1,
        )

        val endOfThreshold = findIndex(
            deflationSubList,
            meanPressure + minimumDifferenceBetweenMeanAndSystolicPressures,
        )

        // fallback value in case the systolic pressure is not found between the thresholds
        val defaultSystolicIndex by lazy {
            findIndex(deflationSubList, meanPressure + 20, startOfThreshold)
        }

        val ks = ksCalculator.calculateKs(
            pMean = meanPressure,
        )

        // Systolic is taken as the last point in the window where the envelope is still below ks
        // times its value at the mean.
        val systolicCandidate = data.envelope[indexMeanPressure] * ks
        val systolicIndex = data.envelope.asList()
            .subList(startOfThreshold, endOfThreshold)
            .indexOfLast { it < systolicCandidate }

        return SystolicPressureResult(
            index = if (systolicIndex < 0) defaultSystolicIndex else systolicIndex + startOfThreshold,
            outOfBounds = systolicIndex < 0,
        )
    }

    fun calculateResult(
        data: NibpOscillometryData,
        timestamp: Long,
        customLeftTrim: Int? = null,
        customRightTrim: Int? = null,
    ): NibpCalculatorOutput {
        return try {
            val indexMeansArterialPressure = calculateMeanIndex(
                data,
                customLeftTrim,
                customRightTrim,
            )
            val (indexSystolicPressure, systolicOutOfBounds) = calculateSystolicIndex(
                data,
                indexMeanPressure = indexMeansArterialPressure,
            )
            val indexDiastolicPressure = calculateDiastolicIndex(
                data,
                indexSystolicPressure = indexSystolicPressure,
                indexMeanPressure = indexMeansArterialPressure,
            )
            // A custom trim replaces the automatic one here and also bounds the mean-pressure
            // search.
            val leftTrimIndex = customLeftTrim ?: data.calculateAutomaticLeftTrim(
                systolicPressureIndex = indexSystolicPressure,
                threshold = leftTrimThreshold,
            )
            val rightTrimIndex = customRightTrim ?: data.calculateAutomaticRightTrim(
                diastolicPressureIndex = indexDiastolicPressure,
                threshold = rightTrimThreshold,
            )
            val scores = scoreCalculator.calculateScores(
                data = data,
                systolicOutOfBounds = systolicOutOfBounds,
            )

            // Pulse peaks are counted only inside the trimmed range. The third argument is its
            // length in samples.
            val bpm = pulseCalculator.calculatePulsePeaks(
                data.oscillometry, leftTrimIndex, rightTrimIndex - leftTrimIndex
            ).pulsePerMinute(samplingFrequency)

            // Indexes are shifted to match the trimmed lists below. withNormalizedEnvelope reads
            // the mean index against those lists.
            val indexes = BloodPressureIndexes(
                systolic = BloodPressureIndex.Systolic(indexSystolicPressure - leftTrimIndex),
                mean = BloodPressureIndex.Mean(indexMeansArterialPressure - leftTrimIndex),
                diastolic = BloodPressureIndex.Diastolic(indexDiastolicPressure - leftTrimIndex),
            )

            NibpCalculatorOutput.Success(
                measurementTime = timestamp,
                rawBloodPressure = data.rawBloodPressure,
                startDeflationIndex = data.startDeflationIndex,
                deflation = data.deflation.asList()
                    .subList(leftTrimIndex, rightTrimIndex),
                oscillometry = data.oscillometry.asList()
                    .subList(leftTrimIndex, rightTrimIndex),
                envelope = data.envelope.asList()
                    .subList(leftTrimIndex, rightTrimIndex),
                bloodPressureIndexes = indexes,
                calculatedBloodPressureIndexes = indexes,
                leftTrimIndex = leftTrimIndex,
                rightTrimIndex = rightTrimIndex,
                pulsePerMinute = bpm,
                scores = scores,
            ).withNormalizedEnvelope()
        } catch (t: Exception) {
            NibpCalculatorOutput.Failed(timestamp, t)
        }
    }

    companion object {
        /**
         * Returns the last index of [list] whose value is above [threshold], but not less than
         * [startIndex].
         * */
        private fun findIndex(list: List<Float>, threshold: Float, startIndex: Int = 0): Int {
            // indexOfLast gives -1 when no value exceeds the threshold. The coercion turns that
            // into startIndex.
            return list.indexOfLast { it > threshold }.coerceAtLeast(startIndex)
        }


        /**
         * Resolves an automatic left trim index of the NIBP data chunk: the last point before
         * [systolicPressureIndex] whose deflation pressure is more than [threshold] mmHg above
         * the systolic pressure.
         */
        private fun NibpOscillometryData.calculateAutomaticLeftTrim(
            systolicPressureIndex: Int,
            threshold: Int,
        ): Int {
            // Example: systolic 120 mmHg and threshold 50 trim at the last earlier sample above
            // 170 mmHg. If there is none, the trim is 0.
            val leftThreshold = deflation[systolicPressureIndex] + threshold
            return deflation.asList()
                .subList(0, systolicPressureIndex)
                .indexOfLast { it > leftThreshold }
                .coerceAtLeast(0)
        }

        /**
         * Resolves an automatic right trim index of the NIBP data chunk: the last point whose
         * deflation pressure is above the diastolic pressure lowered by [threshold] mmHg (but
         * not below 20 mmHg).
         */
        private fun NibpOscillometryData.calculateAutomaticRightTrim(
            diastolicPressureIndex: Int,
            threshold: Int,
        ): Int {
            // Example: diastolic 80 gives 40 mmHg. Diastolic 50 gives 10, which is raised to the
            // 20 mmHg floor.
            val rightThreshold = (deflation[diastolicPressureIndex] - threshold)
                .coerceAtLeast(20f)
            // Used as an exclusive end for subList, so the sample at this index is not included.
            return deflation.indexOfLast { it > rightThreshold }
        }
    }
}
