/*
 * Singleton message with no fields, typed GetLeadsOff; toString returns its bare name.
 */
package vet.inpulse.libcomm.core.protocol.message

data object GetLeadsOff : Message(MessageType.GetLeadsOff) {
    override fun toString(): String = "GetLeadsOff"
}
