package vet.inpulse.libcomm.core.device.module.impl

/**
 * Negative sample ids also count as uninitialized.
 */
internal data class SampleIdWithTimestamp(
    val sampleId: Int,
    val timestamp: Long
) {
    /**
     * True once a positive sample id has been set; a sample id of 0 means no sample yet.
     */
    fun isInitialized(): Boolean = sampleId > 0
}
