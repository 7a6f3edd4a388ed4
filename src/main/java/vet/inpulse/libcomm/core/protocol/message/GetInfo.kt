/*
 * Singleton message with no fields, typed GetInfo; toString returns its bare name.
 */
package vet.inpulse.libcomm.core.protocol.message

data object GetInfo : Message(MessageType.GetInfo) {
    override fun toString(): String = "GetInfo"
}
