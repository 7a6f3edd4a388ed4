package vet.inpulse.core.acquisition.modules.implementations.ppg.calibration

import kotlin.math.abs
import vet.inpulse.libcomm.core.device.data.PpgData

/**
 * The PpgArtifactDetector class is used to detect artifact in the ppg signal
 */
class PpgArtifactDetector(private val config: PpgArtifactDetectorConfig) {
    /*
        This code uses 2 lists of deltas between consecutive samples, one for infrared and one for red.
        Only the infrared deltas are used for detecting the artifact in [detectArtifact]; both lists
        are truncated so they don't grow past [config.bufferSize]
    */

    /**
     * The last sample in the signal (since the algorithm uses moving windows we need to save the last sample)
     */
    private var lastSample: PpgData? = null
    /**
     * Capacity is bufferSize + 1 because the red list briefly holds that many entries before it is
     * trimmed.
     */
    private val deltasIR =  ArrayList<Float>(config.bufferSize + 1)
    private val deltasRed =  ArrayList<Float>(config.bufferSize + 1)

    // Variables declared to mantain their values
    var deltaProduct = 0f
    var sumLastDeltas = 0f

    /**
     * Checks if an artifact is present in the current PPG sample.
     *
     * @param sample The current PPG data point.
     * @return `true` if an artifact is detected, `false` otherwise.
     */
    fun detectArtifact(sample: PpgData): Boolean {

        // Deltas need a previous sample, so the first call after construction or reset always
        // returns false.
        var dinfred: Float? = null
        if (lastSample != null) {
            dinfred = sample.infrared - lastSample!!.infrared
        }

        var dredd: Float? = null
        if (lastSample != null) {
            dredd = sample.red - lastSample!!.red
        }

        lastSample = sample

        // First sample, nothing to do
        if (dinfred == null || dredd == null) {
            return false
        }
        // Add the deltas to the lists
        deltasIR.add(dinfred)
        deltasRed.add(dredd)
        var detection = false

        // Checks start once bufferSize deltas exist, which takes bufferSize + 1 samples. With
        // bufferSize 3, the 4th sample is the first one checked. The oldest infrared delta is then
        // dropped, so the window slides by one on each sample.
        if (deltasIR.size >= config.bufferSize) {
            // Get the product and sum of the last samples
            deltaProduct = Math.abs(deltasIR.product()).toFloat()
            // Sum of the two newest infrared deltas. For example, +5 then +7 gives 12, while
            // opposite signs cancel out.
            sumLastDeltas = abs(deltasIR.last() + deltasIR.beforeLast())
            // If the absolute value of the product is greater than the threshold and the absolute value of the sum is greater than the threshold, detect an artifact
            if ((deltaProduct > config.productThreshold && sumLastDeltas > config.sumThreshold)
                    // If the absolute value of the sum of the last samples is greater than the limit, detect an artifact
                    || (sumLastDeltas > config.sumLimit)) {
                detection = true
            }
            // Truncate the infrared list to prevent the list from overflowing
            deltasIR.removeAt(0)
        }
        // Truncate the red list to prevent the list from overflowing
        if (deltasRed.size > config.bufferSize) {
            deltasRed.removeAt(0)
        }
        return detection
    }
    /**
     * Resets the internal state of the detector.
     */
    fun reset() {
        // deltaProduct and sumLastDeltas keep their last values after a reset.
        if (lastSample != null) {
            lastSample = null
            deltasIR.clear()
            deltasRed.clear()
        }
    }
}
