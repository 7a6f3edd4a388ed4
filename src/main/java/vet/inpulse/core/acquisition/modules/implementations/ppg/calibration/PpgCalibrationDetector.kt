/*
 * Contract for deciding, per incoming PPG sample, whether to request calibration.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg.calibration

import vet.inpulse.libcomm.core.device.data.PpgData

interface PpgCalibrationDetector {
    fun isCalibrationRequired(sample: PpgData): Boolean
}
