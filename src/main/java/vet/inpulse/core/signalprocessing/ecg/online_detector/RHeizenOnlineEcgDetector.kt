package vet.inpulse.core.signalprocessing.ecg.online_detector

import java.util.Arrays
import kotlin.math.floor

/**
 * Simple QRS detector
 * This is a real time O(n) algorithm. It has the objective of detecting
 * R complexes within ECGs.
 *
 * NOTE: Detection is performed in the positive side of the signal.
 */
class RHeizenOnlineEcgDetector(
    patient: Patient,
    private val fs: Int = 500,
    private val config: Config = Config(),
) : IOnlineEcgDetector {

    /**
     * Bounds for the learned maxVal; a maxVal below minMOBD restarts setup.
     */
    enum class Patient(val minMOBD: Float, val maxMOBD: Float) {
        CAT(0.00025f, 0.004f),
        DOG(minMOBD = 0.1f, maxMOBD = 100f),
        HUMAN(minMOBD = 0.1f, maxMOBD = 100f)
    }

    data class Config(
        val tapSize: Int = 20,
        val avThresholdSize: Int = 3,
        val maxThresholdUpdate: Float = 2f,
        val minThresholdUpdate: Float = 5f,
        val threshold: Float = 0.05f,
    )

    private var maxVal: Float = 0f
    private var bufferIn: FloatArray
    private var tSetup: Int = 0
    var outNext: Float = 0f // Variable used to hold output
    private var counter: Int = 0 // Process time
    private val tComplex: Int // It specifies the duration of the QRS interval
    private var inTest: Boolean = false
    private var windowCase: Boolean = false
    private var windowSize: Int = 0
    private val maxMOBD: Float
    private val minMOBD: Float
    private val avThresholdSize: Int
        get() = config.avThresholdSize
    private val maxThresholdUpdate: Float
        get() = config.maxThresholdUpdate
    private val minThresholdUpdate: Float
        get() = config.minThresholdUpdate
    private val thresholdAux: Float
        get() = config.threshold

    init {
        maxMOBD = patient.maxMOBD
        minMOBD = patient.minMOBD
        // The window after each R in which no new threshold test starts, e.g. fs 500 gives 100
        // samples.
        tComplex = floor(fs * 0.2f.toDouble()).toInt()
        windowSize = tComplex
        bufferIn = FloatArray(tapSize)
        // Setup lasts half a second, e.g. 250 samples at 500 Hz.
        tSetup = fs / 2
    }

    private val tapSize
        get() = config.tapSize

    /**
     * This function perform a test if the value pass a certain
     * threshold.
     */
    private fun aboveThreshold(n: Float) {
        if (n >= outNext) {
            // Running average over avThresholdSize values, e.g. size 3, maxVal 0.3, n 0.6 gives
            // (2*0.3+0.6)/3 = 0.4.
            if (n < maxThresholdUpdate * maxVal && n > maxVal / minThresholdUpdate) {
                maxVal = (avThresholdSize - 1) * maxVal + n
                maxVal /= avThresholdSize
            }
            inTest = true
        }
    }


    /**
     * Walks back along the falling slope of the buffer and reports whether
     * an R peak was found, together with its offset from the buffer end.
     */
    private fun detectR(): Pair<Boolean, Int> {
        var counterAux = 0
        // Walks back while each earlier sample exceeds the later one; j is set to 0 only to stop
        // the loop. The lowest index read is 0, so tapSize must be at least 3.
        var j = tapSize - 2
        while (j - counterAux > 0) {
            if (bufferIn[tapSize - 2 - counterAux] >= bufferIn[tapSize - 3 - counterAux]) {
                j = 0
            } else {
                counterAux++
            }
        }
        // The peak counts only if the stop sample exceeds its successor; inTest stays set
        // otherwise, so the next sample tests again.
        val rFound = if (bufferIn[tapSize - 2 - counterAux] > bufferIn[tapSize - 1 - counterAux]) {
            inTest = false
            true
        } else false
        return rFound to counterAux
    }

    /**
     * Learns the initial maximum during setup and updates the derivative product.
     */
    private fun setupFunc() {
        // Only values inside the patient's (minMOBD, maxMOBD) range are learned as maximum.
        if (outNext > maxVal && outNext < maxMOBD && outNext > minMOBD) {
            maxVal = outNext
        }
        outNext = 1000f

        // Product of the last N differences scaled by 1000; positive when an even number of them
        // fall, e.g. all rising.
        for (j in 0 until N) {
            outNext *= bufferIn[tapSize - 1 - j] - bufferIn[tapSize - j - 2]
        }
    }

    /**
     * QRS checker (R detection)
     */
    override fun addSample(sampleIn: Float): Boolean {
        // The buffer holds the last tapSize samples, newest at the end.
        bufferIn.shiftLeft(1)
        bufferIn[tapSize - 1] = sampleIn
        var out = false
        var counterAux = 0

        if (tSetup > 0) {
            tSetup -= 1
            // Setup QRS function
            setupFunc()

        } else if (maxVal < minMOBD || counter > fs * 2) {
            // Restart the setup when the signal is too low or no R was found for too long
            tSetup = fs / 2
            counter = 0
            maxVal = 0f
        } else {
            // The threshold test uses the previous sample's product.
            val derivative = outNext
            // Derivative-digital filter
            // Fifth point derivative
            outNext = 1_000f
            for (j in 0 until N) {
                outNext *= bufferIn[tapSize - 1 - j] - bufferIn[tapSize - j - 2]
            }
            // Windows without QRS
            when {
                (!inTest && !windowCase) && derivative > thresholdAux * maxVal -> {
                    // Test if signal pass threshold
                    aboveThreshold(derivative)
                }
            }
            if (inTest) {
                // Test the slope after of threshold
                val pair = detectR()
                out = pair.first
                counterAux = pair.second
            }
            if (windowCase) {
                windowSize--
                if (windowSize == 0) {
                    windowCase = false
                    windowSize = tComplex
                }
            }
            if (out) {
                windowCase = true
                // The R lay counterAux samples back, so counting restarts from there.
                counter = counterAux
            }
            // Increase counter (process time)
            counter++
        }
        return out
    }

    fun FloatArray.shiftLeft(numShifts: Int) {
        if (size == 0) {
            return
        }

        val shift = numShifts.coerceAtMost(size)

        // Shift elements to the left by arraycopy
        System.arraycopy(this, shift, this, 0, size - shift)

        // Fill the remaining positions with the lastItem
        val lastValue = last()
        Arrays.fill(this, size - shift, size, lastValue)
    }


    fun FloatArray.shiftRight(numShifts: Int) {
        if (size == 0) {
            return
        }

        val shift = numShifts.coerceAtMost(size)

        // Shift elements to the right by arraycopy
        System.arraycopy(this, 0, this, shift, size - shift)

        // Fill the remaining positions with the firstItem
        val firstValue = first()
        Arrays.fill(this, 0, shift, firstValue)
    }

    companion object {
        private const val maxHRRelative = 0.2f
        private const val N = 4
    }
}
