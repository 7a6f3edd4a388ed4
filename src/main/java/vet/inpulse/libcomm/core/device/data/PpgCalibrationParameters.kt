/*
 * Defines versioned, serializable PPG calibration parameter sets, each with a valid() check. The
 * sealed base has two variants, serialized under the names "V1" and "V2". V1 checks only its
 * initial PpgState. V2 checks two PpgState values and then each ControlPhaseConfig in its ordered
 * list. ControlPhase converts hardware bytes to named phases.
 */
package vet.inpulse.libcomm.core.device.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Object used to set the configuration parameters for the PPG calibration algorithms.
 */
@Serializable
sealed class PpgCalibrationParameters {

    /**
     * Each variant defines its own acceptance rule.
     */
    abstract fun valid(): Boolean

    @Serializable
    enum class ControlPhase(val hwByte: Byte) {
        UNKNOWN(0x00),
        G1(0x01),
        AMBDAC(0x02),
        G2(0x03),
        LEDS(0x04);

        companion object {
            /**
             * Any byte matching no phase, including 0x00, yields UNKNOWN, so this never throws.
             */
            fun fromByte(b: Byte): ControlPhase {
                return when (b) {
                    G1.hwByte -> G1
                    AMBDAC.hwByte -> AMBDAC
                    G2.hwByte -> G2
                    LEDS.hwByte -> LEDS
                    else -> UNKNOWN
                }
            }
        }
    }

    @Serializable
    data class ControlPhaseConfig(
        val controlPhase: ControlPhase,
        val minValue: Int,
        val maxValue: Int,
        val step: Int,
        val redMin: Int,
        val redMax: Int,
        val aRedMin: Int,
        val aRedMax: Int,
        val irMin: Int,
        val irMax: Int,
        val aIrMin: Int,
        val aIrMax: Int,
    ) {
        fun valid(): Boolean {
            // Every field must lie within ±2097151, so -2097152 is rejected even though it fits in
            // 22 signed bits.
            if (minValue !in validRange || maxValue !in validRange || step !in validRange) return false
            if (redMin !in validRange || redMax !in validRange || aRedMin !in validRange || aRedMax !in validRange) return false
            if (irMin !in validRange || irMax !in validRange || aIrMin !in validRange || aIrMax !in validRange) return false

            // Bounds must be strictly increasing, so minValue 5 with maxValue 5 returns false;
            // step is checked only for range, so zero or a negative step passes.
            if (minValue >= maxValue) return false
            if (redMin >= redMax) return false
            if (aRedMin >= aRedMax) return false
            if (irMin >= irMax) return false
            if (aIrMin >= aIrMax) return false

            return true
        }

        companion object {
            /**
             * (1 shl 21) - 1 = 2097151, the largest magnitude allowed for both signs.
             */
            private const val MAX_22_BITS_INT_ABS = (1 shl 21) - 1
            private val validRange = (-MAX_22_BITS_INT_ABS)..MAX_22_BITS_INT_ABS
        }
    }

    @Serializable
    @SerialName("V1")
    data class V1(
        val initialCalibrationState: PpgState,
        val saturationPositive: Int,
        val saturationNegative: Int,
        val operationRangePositive: Int,
        val operationRangeNegative: Int,
        val leadoffThresholdPositive: Int,
        val leadoffThresholdNegative: Int,
        val controlWindow: Int,
        val controlWindowActive: Int,
        val maxBright: Int,
        val minBright: Int,
        val stepBright: Int,
        val minGain1Red: Int,
        val maxGain1Red: Int,
        val minGain2Red: Int,
        val maxGain2Red: Int,
        val minGain1Infrared: Int,
        val maxGain1Infrared: Int,
        val minGain2Infrared: Int,
        val maxGain2Infrared: Int,
        val minAmbdac: Int,
        val maxAmbdac: Int,
    ) : PpgCalibrationParameters() {

        override fun valid(): Boolean {
            // Only initialCalibrationState.valid() decides the result; none of V1's integer fields
            // are checked here.
            return initialCalibrationState.valid()
        }
    }

    @Serializable
    @SerialName("V2")
    data class V2(
        val leadOffEvaluationState: PpgState,
        val initialCalibrationState: PpgState,
        val controlWindow: Int,
        val controlPhaseConfigOrder: List<ControlPhaseConfig>,
    ) : PpgCalibrationParameters() {

        override fun valid(): Boolean {
            if (!leadOffEvaluationState.valid() || !initialCalibrationState.valid()) return false

            // The return inside the inline forEach exits valid() at the first failing config. An
            // empty list passes.
            controlPhaseConfigOrder.forEach { config ->
                if (!config.valid()) return false
            }

            return true
        }
    }
}
