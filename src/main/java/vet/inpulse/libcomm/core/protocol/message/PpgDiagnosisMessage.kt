/*
 * Message of type PpgDiagnosis that carries one PPG diagnosis as its only payload.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.PpgDiagnosis

data class PpgDiagnosisMessage(val diagnosis: PpgDiagnosis) : Message(MessageType.PpgDiagnosis)
