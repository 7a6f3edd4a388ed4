/*
 * Holds the metadata stored with an NIBP stream. created and modified default to the current time
 * in milliseconds, and startDeflationIndex has no default, so every caller must supply it.
 */
package vet.inpulse.core.client.persistence.streams.types

import kotlinx.serialization.Serializable
import vet.inpulse.core.client.persistence.streams.InPulseDeviceInfo
import vet.inpulse.core.client.persistence.streams.StreamHeader
import vet.inpulse.core.models.model.StreamDataType

@Serializable
data class NibpStreamHeader(
    override val device: InPulseDeviceInfo,

    override val headerVersion: Int = 1,

    override val created : Long = System.currentTimeMillis(),

    override var modified: Long = System.currentTimeMillis(),

    override val coreVersion: String = "14.0.0",
    val startDeflationIndex: Int,
    val samplingRate: Int = 600
) : StreamHeader {
    /**
     * A getter with no backing field, so it is not serialized and always reports NIBP_STREAM.
     */
    override val type: StreamDataType
        get() = StreamDataType.NIBP_STREAM
}
