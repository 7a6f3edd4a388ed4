/*
 * Serializable header for ECG streams, holding the device info, channel count and sampling rate;
 * the created and modified times default to the current epoch milliseconds when the header is
 * built.
 */
package vet.inpulse.core.client.persistence.streams.types

import kotlinx.serialization.Serializable
import vet.inpulse.core.client.persistence.streams.InPulseDeviceInfo
import vet.inpulse.core.client.persistence.streams.StreamHeader
import vet.inpulse.core.models.model.StreamDataType

@Serializable
data class EcgStreamHeader(
    override val device: InPulseDeviceInfo,
    val channels: Int,
    override val headerVersion: Int = 1,
    override val created: Long = System.currentTimeMillis(),
    override var modified: Long = System.currentTimeMillis(),
    override val coreVersion: String = "14.0.0",
    val samplingRate: Float = 500.0f,
) : StreamHeader {

    /**
     * The type is computed, not a constructor field, so a decoded header always reports
     * ECG_STREAM.
     */
    override val type: StreamDataType
        get() = StreamDataType.ECG_STREAM

}
