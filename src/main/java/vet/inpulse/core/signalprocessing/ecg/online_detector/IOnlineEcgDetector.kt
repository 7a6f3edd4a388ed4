package vet.inpulse.core.signalprocessing.ecg.online_detector

/**
 * Stateful: each call advances detection by one sample, so samples must arrive in acquisition
 * order.
 */
interface IOnlineEcgDetector {

    /**
     * Adds a new sample to the detector and checks for QRS detection.
     * @param sampleIn The new sample to add.
     * @return true if a QRS complex is detected, false otherwise.
     */
    fun addSample(sampleIn: Float): Boolean
}
