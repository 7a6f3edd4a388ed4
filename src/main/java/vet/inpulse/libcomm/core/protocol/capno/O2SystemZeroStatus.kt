/*
 * Values of O2StatusError's two-bit system zero field, codes 0 to 3 in order.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class O2SystemZeroStatus {
    NoO2SystemZeroInProgress,
    O2SystemZeroInProgress,
    O2SystemZeroRequired,
    O2SystemZeroError,
}
