/*
 * Watches a live PPG sample stream, turns each sample into a user-facing status, and starts a
 * device calibration when the saturation state settles into a new value. addSample drives
 * everything: it feeds PpgSaturationDetector, runs the warm-up and debounce counters, and may
 * launch startPpgCalibration on the scope. The latest diagnosis status is kept in
 * ppgDiagnosisStream and is read by every addSample call. That stream is updated only by a
 * successful diagnosis request.
 */
package vet.inpulse.core.acquisition.modules.implementations.ppg.calibration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import vet.inpulse.core.acquisition.acquisitionLogModule
import vet.inpulse.core.acquisition.modules.implementations.ppg.PpgStatus
import vet.inpulse.libcomm.core.device.data.PpgCalibrationControlMode
import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters
import vet.inpulse.libcomm.core.device.data.PpgData
import vet.inpulse.libcomm.core.device.data.PpgDiagnosis
import vet.inpulse.libcomm.core.device.data.PpgDiagnosisStatus
import vet.inpulse.libcomm.core.device.data.PpgSampleStatus
import vet.inpulse.libcomm.core.device.module.PpgModule
import vet.inpulse.shared.all.log.LoggerInterface

class PpgCalibrationController(
    private val scope: CoroutineScope,
    private val device: PpgModule,
    private val onPpgParametersRequested: suspend () -> PpgCalibrationParameters,
) {
    private val logger: LoggerInterface = acquisitionLogModule.getLogger(PpgCalibrationController::class)
    /**
     * The sampling rate is read once, at construction. A null rate throws here, and every window
     * below scales with it.
     */
    private val fs: Int = device.ppgSamplingRate.value!!.toInt()
    /**
     * Counts the non-calibrating samples since the last calibrating one. Detection waits until
     * this passes the warm-up.
     */
    private var counterToRequestCalibration = 0
    private var saturationDebounceCounter = 0
    /**
     * Holds the last confirmed saturation state. It starts as null, so the first settled state
     * after warm-up triggers a calibration, whether it is saturated or not.
     */
    private var wasSaturated: Boolean? = null

    /**
     * At fs = 100 this is 300. The counter must reach 301, so detection first runs on the 302nd
     * non-calibrating sample.
     */
    private val samplesRequiredAfterFinishCalibrationToDetectAgain =
        fs * 3
    /**
     * At fs = 100 this is 150, so 151 consecutive samples that disagree with wasSaturated are
     * needed to confirm a change.
     */
    private val saturationDebounceLimit =
        (fs * 1.5).toInt()
    internal val saturationDetector =
        PpgSaturationDetector(fs)

    /**
     * Publishes the status only on success. A failed request leaves the previous status in place.
     */
    private suspend fun getPpgDiagnosis(): Result<PpgDiagnosis> {
        val result = device.requestPpgDiagnosis()
        if (result.isSuccess) {
            val diagnosis = result.getOrThrow()
            ppgDiagnosisStream.value = diagnosis.status
        }
        return result
    }

    internal val ppgDiagnosisStream: MutableStateFlow<PpgDiagnosisStatus> =
        MutableStateFlow(PpgDiagnosisStatus.NORMAL)


    /**
     * Returns true once per confirmed change of saturation state, in either direction. A
     * calibrating sample restarts both the warm-up and the debounce.
     */
    private fun isCalibrationRequired(sample: PpgData): Boolean {
        if (sample.status == PpgSampleStatus.CALIBRATING) {
            counterToRequestCalibration = 0
            saturationDebounceCounter = 0
        } else if (counterToRequestCalibration > samplesRequiredAfterFinishCalibrationToDetectAgain) {
            val saturated = saturationDetector.isSaturated()
            if (wasSaturated != saturated) {
                saturationDebounceCounter++
                if (saturationDebounceCounter > saturationDebounceLimit) {
                    saturationDebounceCounter = 0
                    wasSaturated = saturated
                    return true
                }
            } else {
                // A single sample that agrees with the confirmed state cancels a pending change.
                saturationDebounceCounter = 0
            }
        } else {
            counterToRequestCalibration++
        }
        return false
    }

    fun addSample(sample: PpgData): PpgStatus {
        // Feeds the detector first, so the saturation checks below see this sample.
        saturationDetector.addSample(sample)

        if (AUTOMATIC_CALIBRATION_ENABLED && isCalibrationRequired(sample)) {
            logger.d { "starting ppg calibration" }
            // Calibration runs asynchronously. The status below is returned without waiting for
            // it.
            scope.launch {
                startPpgCalibration()
            }
        }

        // Diagnosis problems take precedence over the sample's own status.
        val status: PpgStatus = when (ppgDiagnosisStream.value) {
            PpgDiagnosisStatus.CABLE_DISCONNECTED -> {
                PpgStatus.CABLE_DISCONNECTED
            }

            PpgDiagnosisStatus.MALFUNCTION -> {
                PpgStatus.SENSOR_ERROR
            }

            PpgDiagnosisStatus.NORMAL -> {
                when (sample.status) {
                    PpgSampleStatus.CALIBRATING -> {
                        PpgStatus.PERFORMING_CALIBRATION
                    }

                    else -> {
                        if (saturationDetector.isSaturated()) {
                            PpgStatus.LEAD_OFF
                        } else {
                            PpgStatus.NORMAL
                        }
                    }
                }
            }
        }

        // Logs only when the derived status changes, rather than once per sample.
        if (status != _lastStatusTEMP) {
            logger.d { "sampleStatus: ${sample.status}   diag: ${ppgDiagnosisStream.value}   status: $status   saturated? ${saturationDetector.isSaturated()}   redRaw: ${sample.redRaw}   irRaw: ${sample.infraredRaw}" }
            _lastStatusTEMP = status
        }
        return status
    }
    private var _lastStatusTEMP: PpgStatus? = null

    suspend fun startPpgCalibration() {
        // MIXED sends default parameters without checking the diagnosis. FULL_CLIENT first
        // requires a NORMAL diagnosis and then asks the callback for parameters. Any other mode
        // does nothing.
        when (device.ppgCalibrationControlMode) {
            PpgCalibrationControlMode.MIXED -> {
                val params = PpgParametersProvider.getDefaultCalibrationParametersV1()
                logger.d { "starting PPG calibration: $params" }
                device.calibratePpg(params)
            }

            PpgCalibrationControlMode.FULL_CLIENT -> {
                val diagnosis = getPpgDiagnosis().getOrNull()
                if (diagnosis == null || diagnosis.status != PpgDiagnosisStatus.NORMAL) {
                    return
                }

                val params = onPpgParametersRequested.invoke()
                logger.d { "starting PPG calibration: $params" }
                device.calibratePpg(params)
            }

            else -> {
                return
            }
        }
    }

    companion object {
        /**
         * Shared by every controller instance. Setting it to false stops addSample from launching
         * calibrations.
         */
        var AUTOMATIC_CALIBRATION_ENABLED: Boolean = true
        private const val TAG: String = "PpgCalibrationController"
    }
}
