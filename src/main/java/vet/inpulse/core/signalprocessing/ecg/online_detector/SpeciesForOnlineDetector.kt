package vet.inpulse.core.signalprocessing.ecg.online_detector

/**
 * Species settings of the online QRS detector: the heart rate range in bpm, which bounds the
 * interval between complexes, and the detection signal thresholds. The detection signal is the
 * squared second difference of the ECG (in mV) times 1000, low-passed at maxBpm / 60 Hz.
 */
enum class SpeciesForOnlineDetector(
    val minBpm: Int,
    val maxBpm: Int,
    val minDetectionThreshold: Float,
    val maxDetectionThreshold: Float,
) {
    DOG(minBpm = 30, maxBpm = 300, minDetectionThreshold = 0.002f, maxDetectionThreshold = 10_000f),
    CAT(minBpm = 60, maxBpm = 400, minDetectionThreshold = 0.002f, maxDetectionThreshold = 10_000f),
    HORSE(minBpm = 15, maxBpm = 150, minDetectionThreshold = 0.001f, maxDetectionThreshold = 10_000f),
}
