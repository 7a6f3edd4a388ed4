/*
 * Message tagged MessageType.TempData that wraps one ModulePacket of TempModuleSample values.
 */
package vet.inpulse.libcomm.core.protocol.message

public data class TempDataMessage(
    val data: ModulePacket<TempModuleSample>
) : Message(MessageType.TempData)
