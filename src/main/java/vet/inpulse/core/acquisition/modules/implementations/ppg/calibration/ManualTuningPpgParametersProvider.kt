/*
 * Holds one mutable set of PPG calibration parameters, starting from the V2 defaults, and returns
 * it for any device type or firmware version.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg.calibration

import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters

object ManualTuningPpgParametersProvider: PpgParametersProvider {
    // init with the default value
    var cache: PpgCalibrationParameters = PpgParametersProvider.getDefaultCalibrationParametersV2()

    override suspend fun getPpgCalibrationParameters(deviceType: DeviceType, firmwareVersion: Int): PpgCalibrationParameters {
        return cache
    }

    /**
     * Synchronization does nothing here, so the URL is ignored and only assigning cache changes
     * the result.
     */
    override suspend fun synchronize(url: String) = Unit
}
