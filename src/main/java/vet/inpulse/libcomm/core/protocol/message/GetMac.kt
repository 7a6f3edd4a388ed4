/*
 * Singleton message with no fields, typed GetMac; toString returns its bare name.
 */
package vet.inpulse.libcomm.core.protocol.message

data object GetMac : Message(MessageType.GetMac) {
    override fun toString(): String = "GetMac"
}
