/*
 * Message carrying a single friendly name string, typed as MessageType.FriendlyName.
 */
package vet.inpulse.libcomm.core.protocol.message

data class FriendlyName(
    val friendlyName: String,
) : Message(MessageType.FriendlyName)
