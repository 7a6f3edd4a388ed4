/*
 * Serializable header for SpO2 streams, passed to the stream reader and writer through its
 * generated serializer; both timestamps default to the creation time in milliseconds.
 */
package vet.inpulse.core.client.persistence.streams.types

import kotlinx.serialization.Serializable
import vet.inpulse.core.client.persistence.streams.InPulseDeviceInfo
import vet.inpulse.core.client.persistence.streams.StreamHeader
import vet.inpulse.core.models.model.StreamDataType

@Serializable
data class Spo2StreamHeader(
    override val device: InPulseDeviceInfo,
    override val headerVersion: Int = 1,
    override val created: Long = System.currentTimeMillis(),
    override var modified: Long = System.currentTimeMillis(),
    override val coreVersion: String = "14.0.0",
) : StreamHeader {
    override val type: StreamDataType
        get() = StreamDataType.SPO2_STREAM
}
