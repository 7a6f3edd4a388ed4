/*
 * Serializable header for PPG pulse streams holding device info, versions and timestamps; created
 * and the mutable modified both default to construction time.
 */
package vet.inpulse.core.client.persistence.streams.types

import kotlinx.serialization.Serializable
import vet.inpulse.core.client.persistence.streams.InPulseDeviceInfo
import vet.inpulse.core.client.persistence.streams.StreamHeader
import vet.inpulse.core.models.model.StreamDataType

@Serializable
data class PpgPulseStreamHeader(
    override val device: InPulseDeviceInfo,
    override val headerVersion: Int = 1,
    override val created: Long = System.currentTimeMillis(),
    override var modified: Long = System.currentTimeMillis(),
    override val coreVersion: String = "14.0.0"
): StreamHeader {
    /**
     * A getter with no backing field, so serialization leaves it out of the encoded header.
     */
    override val type: StreamDataType get() = StreamDataType.PPG_PULSE_STREAM
}
