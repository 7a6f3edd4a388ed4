/*
 * Payload-free singleton message of type ConnectUsb, compared and printed by name.
 */
package vet.inpulse.libcomm.core.protocol.message

data object ConnectUsb : Message(MessageType.ConnectUsb)
