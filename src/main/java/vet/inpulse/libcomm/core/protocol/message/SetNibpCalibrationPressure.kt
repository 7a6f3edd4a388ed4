/*
 * Command message that carries a Short pressure and is tagged
 * MessageType.SetNibpCalibrationPressure.
 */
package vet.inpulse.libcomm.core.protocol.message

public data class SetNibpCalibrationPressure(val pressure: Short) : Message(MessageType.SetNibpCalibrationPressure)
