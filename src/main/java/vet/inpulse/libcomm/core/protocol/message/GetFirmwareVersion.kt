/*
 * Singleton message with no fields, typed GetFirmwareVersion; toString returns its bare name.
 */
package vet.inpulse.libcomm.core.protocol.message

data object GetFirmwareVersion : Message(MessageType.GetFirmwareVersion) {
    override fun toString(): String = "GetFirmwareVersion"
}
