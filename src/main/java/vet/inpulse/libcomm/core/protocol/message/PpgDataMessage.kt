/*
 * Wraps one module packet of PPG samples as a message of type PpgData.
 */
package vet.inpulse.libcomm.core.protocol.message

data class PpgDataMessage(
    val data: ModulePacket<PpgModuleSample>,
) : Message(MessageType.PpgData)
