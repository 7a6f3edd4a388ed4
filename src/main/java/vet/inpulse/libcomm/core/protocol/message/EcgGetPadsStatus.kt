/*
 * Payload-free singleton message of type EcgGetPadsStatus, printed by its name.
 */
package vet.inpulse.libcomm.core.protocol.message

data object EcgGetPadsStatus : Message(MessageType.EcgGetPadsStatus)
