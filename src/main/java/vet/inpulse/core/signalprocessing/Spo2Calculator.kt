/*
 * Estimates SpO2 and perfusion index from a stream of filtered red and infrared samples, with one
 * call per sample. Each call appends to rolling buffers of red, infrared and baseline-corrected
 * infrared values, passes the baseline infrared through a low-pass filter, and stores the change
 * in that filter's output. When the slope pattern and an adaptive amplitude threshold mark a pulse
 * peak, the peak and the valley before it are found in the baseline buffer and read from the red
 * and infrared buffers. The resulting ratio is mapped linearly to SpO2 through Kb and Ka. Samples
 * must arrive in time order, and reset clears all buffers and detection state.
 */
package vet.inpulse.core.signalprocessing

import java.util.LinkedList
import kotlin.math.abs
import med.inpulse.signal_processing.filters.CombinedFilter
import med.inpulse.signal_processing.filters.IIR
import med.inpulse.signal_processing.filters.IIRType
import med.inpulse.signal_processing.filters.SimpleFilter
import vet.inpulse.core.client.shared.utils.coreLogModule
import vet.inpulse.core.signalprocessing.filters.MovingAverageFilter
import vet.inpulse.shared.all.log.LoggerInterface

class Spo2Calculator(samplingFrequency: Int) {

    private val logger: LoggerInterface = coreLogModule.getLogger(Spo2Calculator::class)

    /**
     * Kb and Ka are the intercept and slope of spo2 = Kb - Ka * ratio. Both are public and
     * mutable, so callers can change the mapping between calls.
     */
    var Kb = 112
    var Ka = 25


    private val filterInflectionSignal: CombinedFilter = CombinedFilter(samplingFrequency).apply {
        add(
            SimpleFilter(
                samplingFrequency,
                IIR().Butter(4, 3f, 0f, samplingFrequency, IIRType.LOW_PASS)
            ),
            IIRType.SIMPLE
        )

    }

    /**
     * Successive differences of the low-pass output. It holds 52 entries between calls and 53
     * while a peak is being checked.
     */
    private val bufferInflectionSignalDiffs = LinkedList<Float>()
    private val sizeBufferInflectionSignal = 4

    /**
     * The peak is searched in a window centred 52 samples back, reaching 18 samples to each side.
     * The valley is searched in the 104 samples before that peak.
     */
    private val inflectionFilterDelay = 52
    private val inflectionFilterDelayWindow = 18
    private val valleySearchWindow = 104

    /**
     * Subtracted from both indices so red and infrared samples are read at the points that match
     * the extremes found in the baseline buffer.
     */
    private val baselineFilterDelay: Int = 94
    private val bufferPeakDetectionSize = 300
    private val sizeBufferDiffs = 52

    private var lastInflectionSignal: Float? = null

    private val bufferRed = LinkedList<Float>()
    private val bufferInfraRed = LinkedList<Float>()
    private val bufferInfraRedBaseline = LinkedList<Float>()

    /**
     * Mean of the last five clamped peak products, which feeds the adaptive threshold.
     */
    private val bufferLastMaxPs = MovingAverageFilter(5)
    private var thresholdP = 0.002f

    private val movingAverageRedAmplitudes =
        MovingAverageFilter(3)


    data class Spo2values(val spo2: Float, val perfusionIndex: Float)

    private fun isPeak(bufferDeltas: LinkedList<Float>): Boolean {

        val diffList = bufferDeltas.subList(
            bufferDeltas.size - sizeBufferInflectionSignal, bufferDeltas.size
        )

        // A rising slope followed only by falling slopes marks a candidate peak
        if (diffList.first() > 0f) {


            if (diffList.drop(1).none { it >= 0 }) {

                val listMaxs = LinkedList<Float>()

                // Forms the product of each run of three consecutive diffs, scaled by 1e9, which
                // gives 51 products for 53 diffs. For example, three diffs of 0.01 give 1e-6 * 1e9
                // = 1000, which is clamped to 500 below.
                for (i in 3..bufferDeltas.size) {

                    val subList = bufferDeltas.subList(i - 3, i)

                    var mul = 1000000000f

                    for (j in 1 until 4) {

                        mul *= subList[subList.size - j]
                    }

                    listMaxs.add(mul)
                }



                var lastMax = listMaxs.maxOrNull()!!

                // The clamp keeps one large product from inflating the moving-average threshold.
                if (lastMax > 500f) {
                    lastMax = 500f
                }


                // A near-flat maximum is rejected before it reaches the average, so noise cannot
                // pull the threshold down.
                if (lastMax < 0.00005) {

                    return false
                }

                // Adaptive threshold: a tenth of the mean of recent maxima
                thresholdP = bufferLastMaxPs.addAndGetMean(lastMax) * 0.1f

                // The floor keeps the threshold from collapsing to zero after a run of small
                // peaks.
                if (thresholdP < 0.00005) {
                    thresholdP = 0.00005f
                }

                if ((lastMax <= thresholdP)) {

                    return false
                }


                return true
            }


            return false
        }

        return false
    }

    /**
     * Returns Spo2values only on the sample where a peak is accepted and its perfusion index is
     * below 50. Every other call returns null.
     */
    fun addSampleToDetectPeak(redFiltered: Float, infraRedFiltered: Float, infraRedFilteredBaseline: Float): Spo2values? {

        var spo2 : Spo2values? = null


        bufferRed.add(redFiltered)


        bufferInfraRed.add(infraRedFiltered)

        bufferInfraRedBaseline.add(infraRedFilteredBaseline)


        val inflectionSignal= filterInflectionSignal.filterData( infraRedFilteredBaseline)

        // The first sample after construction or reset has no previous value, so it produces no
        // diff.
        if (lastInflectionSignal != null) {


            val diff = inflectionSignal - lastInflectionSignal!!

            bufferInflectionSignalDiffs.add(diff)


            // Detection starts once 53 diffs exist. Removing the oldest one afterwards slides the
            // window forward by one sample per call.
            if (bufferInflectionSignalDiffs.size > sizeBufferDiffs) {



                if (isPeak(bufferInflectionSignalDiffs)) {



                    var indexMax: Int
                    var indexMin: Int

                    // The windowed search needs lastIndex above 174, which means at least 176
                    // samples, so both windows stay inside the buffer. For example, lastIndex 300
                    // gives a peak window from 230 up to 266, exclusive.
                    if (bufferInfraRedBaseline.lastIndex > (inflectionFilterDelay + inflectionFilterDelayWindow + valleySearchWindow)) {


                        val ini = bufferInfraRedBaseline.lastIndex - inflectionFilterDelay - inflectionFilterDelayWindow
                        val last = bufferInfraRedBaseline.lastIndex - inflectionFilterDelay + inflectionFilterDelayWindow


                        val localIRBuffer = bufferInfraRedBaseline.subList(
                            ini,
                            last
                        )

                        indexMax = localIRBuffer.indexOf(localIRBuffer.maxOrNull()) + ini


                        // The valley is searched in the window before the peak
                        val ini2 = indexMax - valleySearchWindow
                        val last2 = indexMax

                        val localIRBuffer2 = bufferInfraRedBaseline.subList(
                            ini2,
                            last2
                        )


                        indexMin = localIRBuffer2.indexOf(localIRBuffer2.minOrNull()) + ini2


                    } else {
                        // With a shorter buffer the global maximum and minimum are used, and the
                        // minimum may come after the maximum.
                        indexMax = bufferInfraRedBaseline.indexOf(bufferInfraRedBaseline.maxOrNull())
                        indexMin = bufferInfraRedBaseline.indexOf(bufferInfraRedBaseline.minOrNull())
                    }

                    // The shift is applied only when both indices exceed 94. Otherwise the
                    // baseline indices are used as they are. For example, 250 and 160 become 156
                    // and 66.
                    if ((indexMax > baselineFilterDelay) && (indexMin > baselineFilterDelay)) {

                        indexMax -= baselineFilterDelay
                        indexMin -= baselineFilterDelay
                    }

                    val infraRedPeak = bufferInfraRed[indexMax]
                    val infraRedValley = bufferInfraRed[indexMin]

                    val redPeak = bufferRed[indexMax]
                    val redValley = bufferRed[indexMin]


                    val redAC = redPeak - redValley
                    val infraRedAC = infraRedPeak - infraRedValley

                    val perfusionIndex = abs(infraRedAC / infraRedPeak) * 100
                    if (perfusionIndex < 50) {


                        // DC is the midpoint of peak and valley. A ratio of 0.5 gives 112 - 25 *
                        // 0.5 = 99.5, and a ratio of 1 gives 87.
                        val redDC = redAC / 2f + redValley
                        val infraRedDC = infraRedAC / 2f + infraRedValley

                        val ratio = redAC / redDC / (infraRedAC / infraRedDC)
                        val localSpo2 =
                            Kb - Ka * ratio
                        spo2 = Spo2values(localSpo2.coerceIn(0f, 100f),perfusionIndex)


                        logger.t {
                            "redAC: $redAC, " +
                                    "infraRedAC: $infraRedAC, " +
                                    "redDC: $redDC, " +
                                    "infraRedDC: $infraRedDC, " +
                                    " " +
                                    "redPeak: $redPeak, " +
                                    " irPeak: $infraRedPeak, " +
                                    " " +
                                    "redValley: $redValley, " +
                                    " irValley: $infraRedValley, " +
                                    " " +
                                    "perfusionIndex: $perfusionIndex, " +
                                    "spo2: $localSpo2"
                        }
                    }

                }

                bufferInflectionSignalDiffs.removeFirst()
            }
        }



        // Trimming happens after the peak step, so the indices computed above still point to the
        // same samples. All three sample buffers stay the same length, at most 300 between calls.
        if (bufferRed.size > bufferPeakDetectionSize) {

            bufferRed.removeFirst()
            bufferInfraRed.removeFirst()
            bufferInfraRedBaseline.removeFirst()


        }
        // Stored last, so the next call's diff is taken against this sample's filtered value.
        lastInflectionSignal = inflectionSignal
        return spo2
    }



    /**
     * Restores the initial threshold of 0.002 and clears lastInflectionSignal, so the next sample
     * starts a new diff sequence.
     */
    fun reset() {


        bufferRed.clear()
        bufferInfraRed.clear()

        bufferInfraRedBaseline.clear()
        bufferInflectionSignalDiffs.clear()

        bufferLastMaxPs.clear()
        thresholdP = 0.002f

        movingAverageRedAmplitudes.clear()

        lastInflectionSignal = null

        logger.d{"spo2Calculator was reset"}
    }



}
