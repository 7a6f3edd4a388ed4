/*
 * Single instance with no payload that stands for a message of type PpgGetParameters.
 */
package vet.inpulse.libcomm.core.protocol.message

data object PpgGetParameters : Message(MessageType.PpgGetParameters)
