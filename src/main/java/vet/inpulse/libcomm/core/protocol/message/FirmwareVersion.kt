/*
 * Message pairing a hardware byte with an integer firmware version number.
 */
package vet.inpulse.libcomm.core.protocol.message

data class FirmwareVersion(
    val hardwareByte: Byte,
    val firmwareVersion: Int,
) : Message(MessageType.FirmwareVersion)
