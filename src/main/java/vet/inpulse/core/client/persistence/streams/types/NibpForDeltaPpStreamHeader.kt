/*
 * Declares the serializable header for the NIBP-for-delta-PP stream, holding device info, two
 * user-entered strings and a sampling rate alongside the shared StreamHeader fields.
 */
package vet.inpulse.core.client.persistence.streams.types

import kotlinx.serialization.Serializable
import vet.inpulse.core.client.persistence.streams.InPulseDeviceInfo
import vet.inpulse.core.client.persistence.streams.StreamHeader
import vet.inpulse.core.models.model.StreamDataType

/**
 * Both created and modified default to the current time when the object is built, and only
 * modified is a var so it can change later; samplingRate defaults to 600.
 */
@Serializable
data class NibpForDeltaPpStreamHeader(
    override val device: InPulseDeviceInfo,
    val userDeltaPp: String,
    val userObs: String,
    override val headerVersion: Int = 1,
    override val created: Long = System.currentTimeMillis(),
    override var modified: Long = System.currentTimeMillis(),
    override val coreVersion: String = "14.0.0",
    val samplingRate: Int = 600
) : StreamHeader {
    // Computed getter so the type is not serialized as a field
    override val type: StreamDataType
        get() = StreamDataType.NIBP_FOR_DELTA_PP_STREAM
}
