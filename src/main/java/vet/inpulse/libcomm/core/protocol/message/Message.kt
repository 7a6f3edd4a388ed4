/*
 * Root of the sealed message family, where each subclass fixes its MessageType through the
 * constructor.
 */
package vet.inpulse.libcomm.core.protocol.message

sealed class Message(val type: MessageType)
