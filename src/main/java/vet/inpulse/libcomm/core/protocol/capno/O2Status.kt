package vet.inpulse.libcomm.core.protocol.capno

/**
 * Contains any error reported by the oxygen module.
 * @property status Contains any error reported by the oxygen module.
 */
data class O2Status(val status: O2StatusError): DataParameter()
