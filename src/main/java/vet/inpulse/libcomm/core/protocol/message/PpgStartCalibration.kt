/*
 * Message of type PpgStartCalibration whose only field holds the calibration parameters.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters

data class PpgStartCalibration(val params: PpgCalibrationParameters) : Message(MessageType.PpgStartCalibration)
