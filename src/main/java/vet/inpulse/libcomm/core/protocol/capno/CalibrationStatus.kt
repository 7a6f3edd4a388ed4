/*
 * The four zeroing states decoded from bits 2 and 3 of CO2StatusError byte 2.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class CalibrationStatus {
    NoZeroInProgress,
    ZeroInProgress,
    ZeroRequired,
    ZeroRequiredZeroError,
}
