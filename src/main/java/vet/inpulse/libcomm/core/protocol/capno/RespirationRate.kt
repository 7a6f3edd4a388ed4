package vet.inpulse.libcomm.core.protocol.capno

/**
 * Contains the current respiration rate.
 * @property rate Contains the current respiration rate.
 */
data class RespirationRate(val rate: Float): DataParameter()
