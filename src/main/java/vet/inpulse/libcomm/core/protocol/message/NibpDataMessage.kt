/*
 * Internal message wrapping one ModulePacket of NibpModuleSample under NibpData.
 */
package vet.inpulse.libcomm.core.protocol.message

internal data class NibpDataMessage(
    val data: ModulePacket<NibpModuleSample>
) : Message(MessageType.NibpData)
