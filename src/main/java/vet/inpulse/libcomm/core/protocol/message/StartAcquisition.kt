/*
 * Command message that carries a list of ModuleConfig entries and is tagged
 * MessageType.StartAcquisition.
 */
package vet.inpulse.libcomm.core.protocol.message

public data class StartAcquisition(val moduleConfigs: List<ModuleConfig>): Message(MessageType.StartAcquisition)
