package vet.inpulse.core.acquisition.modules.implementations.ppg.calibration

/**
 * Data class that store the settings for the PpgArtifactDetector
 * @property bufferSize The buffer size for the detector to look at to determine artifacts in signal
 * @property productThreshold Threshold used for identifying ppg artefact (product of last samples)
 * @property sumThreshold Threshold used with product threshold for identifying ppg artefact (sum of last samples)
 * @property sumLimit Limit for the sum of the last samples being too high, that is considered an artifact
 */
data class PpgArtifactDetectorConfig(
    val bufferSize: Int,
    val productThreshold: Double,
    val sumThreshold: Float,
    val sumLimit: Float
)
