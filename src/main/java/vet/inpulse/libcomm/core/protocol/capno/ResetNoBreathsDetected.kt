package vet.inpulse.libcomm.core.protocol.capno

/**
 * Reset no breaths detected tells the Capnostat sensor to reset how long it has been since
 * the Capnostat last detected a breath. The reported value will then start incrementing from 0.
 */
data object ResetNoBreathsDetected : RespironicsPacket()
