/*
 * Command message that carries a friendly name and is tagged MessageType.SetFriendlyName.
 */
package vet.inpulse.libcomm.core.protocol.message

import okio.utf8Size

import vet.inpulse.libcomm.core.device.module.CustomizationModule

public data class SetFriendlyName(val friendlyName: String) : Message(MessageType.SetFriendlyName){
    init {
        // If CustomizationModule.validateString rejects the name, construction throws
        // IllegalArgumentException with the name's UTF-8 byte size in the message.
        require(CustomizationModule.validateString(friendlyName)) {
            "Friendly name length exceeds max length (64). Length: ${friendlyName.utf8Size()}"
        }
    }
}
