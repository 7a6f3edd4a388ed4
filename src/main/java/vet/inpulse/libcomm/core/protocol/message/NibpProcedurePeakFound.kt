/*
 * Field-less singleton message whose only content is the NibpProcedurePeakFound message type.
 */
package vet.inpulse.libcomm.core.protocol.message

data object NibpProcedurePeakFound : Message(MessageType.NibpProcedurePeakFound)
