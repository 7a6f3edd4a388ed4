package vet.inpulse.core.acquisition.modules.implementations.ppg.calibration

import java.io.InputStream
import kotlinx.serialization.json.Json
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters
import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters.ControlPhase
import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters.ControlPhaseConfig
import vet.inpulse.libcomm.core.device.data.PpgState

/**
 * Source of the PPG calibration parameters of a device type and firmware version. The parameter
 * file is a JSON map of device type to a map of firmware version to parameters.
 */
interface PpgParametersProvider {
    /** Null when no parameters are known for the device. */
    suspend fun getPpgCalibrationParameters(deviceType: DeviceType, firmwareVersion: Int): PpgCalibrationParameters?

    /** Brings the local parameter file up to date with the one at [url]. */
    suspend fun synchronize(url: String = PPG_PARAMETERS_URL)

    companion object {
        val PPG_PARAMETERS_URL = (System.getProperty("backend.url")?.let { "$it/calibration" }
            ?: "https://spaces.calibration.example") + "/monitor-parameters/ppg/v2/ppgCalibrationParameters.json"

        private val json = Json { ignoreUnknownKeys = true }

        fun getDefaultCalibrationParametersV1(): PpgCalibrationParameters.V1 = PpgCalibrationParameters.V1(
            initialCalibrationState = PpgState(PpgState.DEFAULT_G1, PpgState.DEFAULT_G2, 64, PpgState.DEFAULT_G1, PpgState.DEFAULT_G2, 64, 0),
            saturationPositive = 1_900_000, saturationNegative = -1_900_000,
            operationRangePositive = 1_000_000, operationRangeNegative = -1_000_000,
            leadoffThresholdPositive = 1_950_000, leadoffThresholdNegative = -1_950_000,
            controlWindow = 250, controlWindowActive = 50,
            maxBright = 255, minBright = 0, stepBright = 8,
            minGain1Red = 1, maxGain1Red = 7, minGain2Red = 0, maxGain2Red = 4,
            minGain1Infrared = 1, maxGain1Infrared = 7, minGain2Infrared = 0, maxGain2Infrared = 4,
            minAmbdac = 0, maxAmbdac = 10,
        )

        fun getDefaultCalibrationParametersV2(): PpgCalibrationParameters.V2 = PpgCalibrationParameters.V2(
            leadOffEvaluationState = PpgState(PpgState.DEFAULT_G1, PpgState.DEFAULT_G2, 32, PpgState.DEFAULT_G1, PpgState.DEFAULT_G2, 32, 0),
            initialCalibrationState = PpgState(PpgState.DEFAULT_G1, PpgState.DEFAULT_G2, 64, PpgState.DEFAULT_G1, PpgState.DEFAULT_G2, 64, 0),
            controlWindow = 250,
            controlPhaseConfigOrder = listOf(
                phase(ControlPhase.LEDS, 0, 255, 8),
                phase(ControlPhase.G1, 1, 7, 1),
                phase(ControlPhase.G2, 0, 4, 1),
                phase(ControlPhase.AMBDAC, 0, 10, 1),
            ),
        )

        /** Each phase steers the raw red and infrared levels into the same operating band. */
        private fun phase(controlPhase: ControlPhase, min: Int, max: Int, step: Int) = ControlPhaseConfig(
            controlPhase, min, max, step,
            redMin = -1_000_000, redMax = 1_000_000, aRedMin = 1_000, aRedMax = 500_000,
            irMin = -1_000_000, irMax = 1_000_000, aIrMin = 1_000, aIrMax = 500_000,
        )

        fun decodeFromStream(stream: InputStream): Map<DeviceType, Map<Int, PpgCalibrationParameters>> =
            json.decodeFromString(stream.bufferedReader().readText())

        /**
         * The parameters of the highest firmware version not above [firmwareVersion]; null when the
         * device type or any such version is missing.
         */
        fun findPpgParametersForGivenDevice(
            deviceType: DeviceType,
            firmwareVersion: Int,
            parameters: Map<DeviceType, Map<Int, PpgCalibrationParameters>>?,
        ): PpgCalibrationParameters? =
            parameters?.get(deviceType)
                ?.filterKeys { it <= firmwareVersion }
                ?.maxByOrNull { it.key }
                ?.value
    }
}
