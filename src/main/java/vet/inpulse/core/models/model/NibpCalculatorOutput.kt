/*
 * Models the three states of a non-invasive blood pressure calculation (calculating, success or
 * failure), each stamped with a measurement time; only Success is serializable. Success stores the
 * raw signal data and two sets of indexes, and its pressure values are read from the deflation
 * samples at the stored, non-calculated indexes.
 */
package vet.inpulse.core.models.model

import kotlinx.serialization.Serializable

interface NibpCalculatorOutput {
    val measurementTime: Long

    /**
     * Carries only the time while a result is pending.
     */
    data class Calculating(
        override val measurementTime: Long,
    ) : NibpCalculatorOutput

    @Serializable
    data class Success(
        override val measurementTime: Long,
        val rawBloodPressure: List<Float>,
        val startDeflationIndex: Int,
        val deflation: List<Float>,
        val oscillometry: List<Float>,
        val envelope: List<Float>,

        val calculatedBloodPressureIndexes: BloodPressureIndexes,
        val bloodPressureIndexes: BloodPressureIndexes,

        val leftTrimIndex: Int,
        val rightTrimIndex: Int,
        val pulsePerMinute: PulsePerMinute?,
        val scores: NibpMeasurementScores? = null,

        ) : NibpCalculatorOutput {
        /**
         * Recomputed on each access: the index is clamped into deflation's bounds, so index 250 on
         * 200 samples reads deflation[199], and the float is truncated toward zero by toInt.
         */
        val systolicPressure
            get() = BloodPressure.Systolic(findValueOnDeflation(bloodPressureIndexes.systolic.index))

        val meanPressure
            get() = BloodPressure.Mean(findValueOnDeflation(bloodPressureIndexes.mean.index))

        val diastolicPressure
            get() = BloodPressure.Diastolic(findValueOnDeflation(bloodPressureIndexes.diastolic.index))

        /**
         * Groups the three getters, so each access repeats all three lookups.
         */
        val bloodPressureValues
            get() = BloodPressures(
                systolic = systolicPressure,
                mean = meanPressure,
                diastolic = diastolicPressure,
            )

        // Finds blood pressure values on deflation chart.
        private fun findValueOnDeflation(index: Int) =
            deflation[index.coerceIn(0, deflation.lastIndex)].toInt()

    }

    /**
     * Keeps the time alongside the throwable that ended the calculation.
     */
    data class Failed(
        override val measurementTime: Long,
        val error: Throwable,
    ) : NibpCalculatorOutput
}
