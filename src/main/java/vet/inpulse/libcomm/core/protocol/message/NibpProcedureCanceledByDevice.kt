/*
 * Field-less singleton message identified only by its NibpProcedureCanceledByDevice message type.
 */
package vet.inpulse.libcomm.core.protocol.message

data object NibpProcedureCanceledByDevice : Message(MessageType.NibpProcedureCanceledByDevice)
