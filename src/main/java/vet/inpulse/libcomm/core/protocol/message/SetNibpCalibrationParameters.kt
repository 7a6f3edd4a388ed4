/*
 * Command message that carries one Float calibration gain and is tagged
 * MessageType.SetNibpCalibrationParameters.
 */
package vet.inpulse.libcomm.core.protocol.message

public data class SetNibpCalibrationParameters(val calibrationGain: Float) : Message(MessageType.SetNibpCalibrationParameters)
