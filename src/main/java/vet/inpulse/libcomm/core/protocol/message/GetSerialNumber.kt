/*
 * Singleton message with no fields, typed GetSerialNumber; toString returns its bare name.
 */
package vet.inpulse.libcomm.core.protocol.message

data object GetSerialNumber : Message(MessageType.GetSerialNumber) {
    override fun toString(): String = "GetSerialNumber"
}
