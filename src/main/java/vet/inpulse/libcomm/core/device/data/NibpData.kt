/*
 * One NIBP pressure sample with id, status and timestamp; filter and control values default to
 * null.
 */
package vet.inpulse.libcomm.core.device.data

data class NibpData (
    val sampleId: Int,
    val bloodPressure: Float,
    val status: NibpStatus,
    val timestamp: Long,
    val filter1: Float? = null,
    val filter2: Float? = null,
    val control: Float? = null
)
