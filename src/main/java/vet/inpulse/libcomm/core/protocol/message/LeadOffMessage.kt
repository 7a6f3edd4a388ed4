/*
 * Message of type LeadsOff whose only field is one EcgLeadOff value.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.EcgLeadOff

data class LeadOffMessage(val leadOff: EcgLeadOff) : Message(MessageType.LeadsOff)
