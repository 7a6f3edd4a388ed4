/*
 * Command message that lists the DeviceStreamModule entries to stop and is tagged
 * MessageType.StopAcquisition.
 */
package vet.inpulse.libcomm.core.protocol.message

public data class StopAcquisition(val modules: List<DeviceStreamModule>) : Message(MessageType.StopAcquisition)
