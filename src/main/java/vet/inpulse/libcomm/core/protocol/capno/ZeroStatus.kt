/*
 * Zeroing outcome states without explicit codes, so reordering changes each ordinal.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class ZeroStatus {
    ZeroStarted,
    NotReady,
    AlreadyStarted,
    BreathsDetected
}
