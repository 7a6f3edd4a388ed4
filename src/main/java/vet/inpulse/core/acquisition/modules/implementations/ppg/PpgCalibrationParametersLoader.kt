/*
 * Gets PPG calibration parameters for the module's current device type and firmware version from
 * the provider, and uses the default V2 parameters whenever the provider returns null.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg

import vet.inpulse.core.acquisition.modules.implementations.ppg.calibration.PpgParametersProvider
import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters

internal class PpgCalibrationParametersLoader(
    private val ppgParametersProvider: PpgParametersProvider,
    private val impl: PpgAcquisitionControllerModuleImpl
) {
    suspend operator fun invoke(): PpgCalibrationParameters = ppgParametersProvider.getPpgCalibrationParameters(deviceType = impl.deviceType, firmwareVersion = impl.firmwareVersion)
        ?: PpgParametersProvider.getDefaultCalibrationParametersV2()
}
