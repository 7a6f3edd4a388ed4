/*
 * Serializable description of the device that produced a stream, as carried in StreamHeader.
 */
package vet.inpulse.core.client.persistence.streams

import kotlinx.serialization.Serializable

@Serializable
data class InPulseDeviceInfo(
    val hardwareByte: Int,
    val deviceType: String,
    val macAddress: String,
    val firmwareVersion: Int,
)
