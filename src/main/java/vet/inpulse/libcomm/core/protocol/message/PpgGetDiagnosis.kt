/*
 * Single instance with no payload that stands for a message of type PpgGetDiagnosis.
 */
package vet.inpulse.libcomm.core.protocol.message

data object PpgGetDiagnosis : Message(MessageType.PpgGetDiagnosis)
