/*
 * Simulates one NIBP cuff cycle as a state machine advanced once per nextSample call. A request
 * sets the peak pressure, deflation step and final pressure, then starts from NONE. Pressure ramps
 * up, holds at the peak, ramps down and returns to IDLE. While ramping or holding, sinusoidal
 * noise is added to the reported pressure.
 */
package vet.inpulse.libcomm.core.util.data_generator.nibp

import vet.inpulse.libcomm.core.device.data.NibpProcedureRequest
import vet.inpulse.libcomm.core.device.data.NibpStatus
import vet.inpulse.libcomm.core.protocol.message.NibpModuleSample
import vet.inpulse.libcomm.core.util.data_generator.NibpSampleGenerator
import vet.inpulse.libcomm.core.util.data_generator.SinusoidalGenerator

class SimulatedNibpGenerator() : NibpSampleGenerator {

    private var status: NibpStatus = NibpStatus.NONE
    private var slopeStep = 0.0F
    private var peakSamplesRun = 0
    private var maxPressure = 0.0F
    private var minPressure = 0.0F
    private var currentPressure = 0.0F
    private val nibpDataBuffer: FloatArray = FloatArray(1)
    private val generator = SinusoidalGenerator(600.0, 1.0, 1.0)
    private val inflateSlopeStep = 0.05F
    private val peakSamples = 100
    private var calibrationTargetPressure = 0.0F

    override fun requestNibpProcedure(request: NibpProcedureRequest) {
        maxPressure = request.maxPressure.toFloat()
        // Per-sample deflation; for example, a slope of 6 gives 0.01 per call.
        slopeStep = request.slope.toFloat() / 600.0F
        minPressure = request.finalCuffPressure.toFloat()
        resetNibpAcquisitionState(NibpStatus.NONE)

        generator.reset()
    }

    override fun reset() {
        resetNibpAcquisitionState(NibpStatus.IDLE)
    }

    /**
     * Pressure restarts at zero for every new run.
     */
    fun resetNibpAcquisitionState(initialStatus: NibpStatus) {
        status = initialStatus
        peakSamplesRun = 0
        currentPressure = 0.0F

        generator.reset()
    }

    override fun nextSample(): NibpModuleSample {
        // States that skip generateData report the pressure with no noise added.
        nibpDataBuffer[0] = 0.0F
        when (status) {
            NibpStatus.NONE -> {
                status = NibpStatus.INFLATING
            }

            // Climbs 0.05 per call; for a max of 150 this takes about 3000 calls.
            NibpStatus.INFLATING -> {
                generator.generateData(nibpDataBuffer, 1, 1)
                currentPressure += inflateSlopeStep
                if (currentPressure > maxPressure) {
                    status = NibpStatus.PEAK
                }
            }

            NibpStatus.PEAK -> {
                generator.generateData(nibpDataBuffer, 1, 1)
                peakSamplesRun++
                if (peakSamplesRun > peakSamples) {
                    status = NibpStatus.CONTROLLING
                }
            }

            NibpStatus.CONTROLLING -> {
                generator.generateData(nibpDataBuffer, 1, 1)
                currentPressure -= slopeStep
                if (currentPressure < minPressure) {
                    status = NibpStatus.FINISHING
                }
            }

            NibpStatus.FINISHING -> {
                status = NibpStatus.IDLE
            }

            // Re-resetting on every call holds pressure at zero until a new request arrives.
            NibpStatus.IDLE -> {
                resetNibpAcquisitionState(NibpStatus.IDLE)
            }

            // Steps 0.05 toward the target each call, so once there it alternates just around it.
            NibpStatus.CALIBRATING -> {
                if (currentPressure < calibrationTargetPressure) {
                    currentPressure += inflateSlopeStep
                } else {
                    currentPressure -= inflateSlopeStep
                }
            }

            NibpStatus.ADJUSTING_CALIBRATION_OFFSET -> {
                throw NotImplementedError()
            }

            NibpStatus.SETTING_PRESSURE -> {
                throw NotImplementedError()
            }

            else -> {
            }
        }
        // Reported value is the ramp pressure plus whatever noise generateData left in the
        // single-slot buffer.
        return NibpModuleSample(currentPressure + nibpDataBuffer[0], status)
    }
}
