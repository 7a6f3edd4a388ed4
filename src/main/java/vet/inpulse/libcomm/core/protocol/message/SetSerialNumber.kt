/*
 * Command message that carries a serial number and is tagged MessageType.SetSerialNumber.
 */
package vet.inpulse.libcomm.core.protocol.message

import okio.utf8Size

import vet.inpulse.libcomm.core.device.module.CustomizationModule

public data class SetSerialNumber(val serialNumber: String) : Message(MessageType.SetSerialNumber) {
    init {
        // If CustomizationModule.validateString rejects the serial number, construction throws
        // IllegalArgumentException, so an invalid instance can never exist.
        require(CustomizationModule.validateString(serialNumber)) {
            "Serial number length exceeds max length (64). Length: ${serialNumber.utf8Size()}"
        }
    }
}
