/*
 * Source current states without explicit codes, so reordering changes each ordinal.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class SourceCurrent {
    Normal,
    WaitingForStabilization,
    CurrentDrift,
    CurrentLimitError
}
