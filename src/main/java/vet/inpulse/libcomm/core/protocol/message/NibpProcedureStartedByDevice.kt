/*
 * Field-less singleton message identified only by its NibpProcedureStartedByDevice message type.
 */
package vet.inpulse.libcomm.core.protocol.message

data object NibpProcedureStartedByDevice : Message(MessageType.NibpProcedureStartedByDevice)
