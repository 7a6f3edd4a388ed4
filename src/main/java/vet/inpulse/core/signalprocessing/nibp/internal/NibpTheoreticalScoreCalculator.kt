package vet.inpulse.core.signalprocessing.nibp.internal

import vet.inpulse.math.findPeaks

internal class NibpTheoreticalScoreCalculator(
    val samplingFrequency: Int,
    private val scoreSignalBuilder: ((FloatArray, FloatArray, Int) -> DoubleArray) = DEFAULT_CALCULATOR
) {

    /**
     * Only built when a call relies on the default theoretical envelope.
     */
    private val theoreticalEnvelopeCalculator by lazy { TheoreticalEnvelopeCalculator(samplingFrequency) }

    fun calculateScoreSignal(
        envelope: FloatArray,
        theoreticalEnvelope: FloatArray = theoreticalEnvelopeCalculator.generateTheoreticalEnvelope(6f),
        leftIndex: Int = 0,
        rightIndex: Int = envelope.lastIndex,
        step: Int = 100
    ): TheoreticalScoreCalculatorResult =
        try {
            // The beginning  of effective envelope
            val cleanStartIndex = leftIndex
            // The peak of effective envelope, where the SBP and the maximum correlation should be
            val cleanStopIndex = rightIndex

            // Starting and ending sample to search for the theoretical signal
            val extendedList = envelope.asList().subList(cleanStartIndex, cleanStopIndex)

            // The score signal has one value per step samples, so the template must fit inside the
            // real window.
            val theoreticalKSize = theoreticalEnvelope.size
            val realKSize = extendedList.size

            if(theoreticalKSize > realKSize){
                throw IllegalArgumentException("Fail to calculate correlation between signals: Theoretical envelope is bigger than real one.")
            }

            // augmented array for just mid position alignment
            // Implements full correlation slide, from startig of
            // DIFF array to ending
            val extendedEnvelope = FloatArray(realKSize + theoreticalKSize).let { array ->
                System
                    .arraycopy(
                        extendedList.toFloatArray(),
                        0,
                        array,
                        theoreticalKSize / 2,
                        realKSize
                    )
                array
            }

            // Padding the real data by half the template length makes score k compare the template
            // centred on real sample k*step.
            val scoreSignal = scoreSignalBuilder(extendedEnvelope, theoreticalEnvelope, step)

            // Only positive peaks are kept, best first, and their indices map back to envelope
            // samples: leftIndex 50, step 100, score index 3 gives 350.
            // The scores are correlations and may be negative, which findPeaks takes only double-sided;
            // the filter below keeps the maxima above zero.
            val x = findPeaks(scoreSignal, doubleSided = true)
                .filter { it.value > 0 }
                .sortedByDescending { it.value }
                .map { it.copy(index = leftIndex + (it.index * step)) }

            when (x.isEmpty()) {
                true -> throw IllegalArgumentException("Failed to calculate score between theoretical and real signals: no peak found.")
                else -> TheoreticalScoreCalculatorResult.Success(scoreSignal.asList(), x)
            }
        } catch (e: Exception) {
            // Any exception, including an out-of-range leftIndex or rightIndex, is returned as
            // Failed instead of thrown.
            TheoreticalScoreCalculatorResult.Failed(e)
        }

}
