/*
 * Message that carries a single float gain for NIBP calibration.
 */
package vet.inpulse.libcomm.core.protocol.message

data class NibpCalibrationParameters(val calibrationGain: Float) :
    Message(MessageType.NibpCalibrationParameters)
