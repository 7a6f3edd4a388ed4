/*
 * Phases of a recording: idle, or recording forward or backward.
 */
package vet.inpulse.incardio.core.acquisition

enum class InCardioRecordingState {
    IDLE, RECORDING_FORWARD, RECORDING_BACKWARD
}
