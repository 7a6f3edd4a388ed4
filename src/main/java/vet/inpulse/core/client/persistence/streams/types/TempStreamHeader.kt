/*
 * Serializable metadata for a temperature stream: device info, header version, epoch-millisecond
 * creation and modification times, core version and sampling rate.
 */
package vet.inpulse.core.client.persistence.streams.types

import kotlinx.serialization.Serializable
import vet.inpulse.core.client.persistence.streams.InPulseDeviceInfo
import vet.inpulse.core.client.persistence.streams.StreamHeader
import vet.inpulse.core.models.model.StreamDataType

@Serializable
data class TempStreamHeader(
    override val device: InPulseDeviceInfo,
    override val headerVersion: Int = 1,
    override val created: Long = System.currentTimeMillis(),
    override var modified: Long = System.currentTimeMillis(),
    override val coreVersion: String = "14.0.0",
    val samplingRate: Int = 1,
) : StreamHeader {
    /**
     * A getter with no backing field, so the type is not serialized and always reports
     * TEMP_STREAM.
     */
    override val type: StreamDataType
        get() = StreamDataType.TEMP_STREAM
}
