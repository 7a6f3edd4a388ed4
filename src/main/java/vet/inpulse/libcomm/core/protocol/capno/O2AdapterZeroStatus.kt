/*
 * Values of O2StatusError's two-bit O2 zero field, codes 0 to 3 in order.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class O2AdapterZeroStatus {
    NoO2ZeroInProgress,
    O2ZeroInProgress,
    O2ZeroRequired,
    O2ZeroError,
}
