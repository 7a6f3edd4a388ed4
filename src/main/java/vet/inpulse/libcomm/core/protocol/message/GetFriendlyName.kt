/*
 * Singleton message with no fields, typed GetFriendlyName; toString returns its bare name.
 */
package vet.inpulse.libcomm.core.protocol.message

data object GetFriendlyName : Message(MessageType.GetFriendlyName) {
    override fun toString(): String = "GetFriendlyName"
}
