/*
 * Field-less singleton message carrying only the OtaAbort type and no payload.
 */
package vet.inpulse.libcomm.core.protocol.message

data object OtaAbort : Message(MessageType.OtaAbort)
