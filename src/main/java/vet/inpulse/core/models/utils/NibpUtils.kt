/*
 * Extension helpers over blood pressure models: a validity check, text output for a single result
 * and for a list of readings, and conversion of a result element or a successful calculator output
 * into the same measurement summary shape.
 */
package vet.inpulse.core.models.utils

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt
import vet.inpulse.core.models.model.BloodPressure
import vet.inpulse.core.models.model.BloodPressures
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.core.models.model.NibpMeasurementSummary
import vet.inpulse.core.models.model.NibpResultElement

fun NibpResultElement.isValid() = bloodPressureIndexes.isValid()

fun BloodPressures.printAsResult(): String {
    return "$systolic/${diastolic} (${mean})"
}

/**
 * The average is rounded and shown with half the spread. For example, readings of 118, 122 and 125
 * give an average of 121.67, so the text is "122 ± 4 mmHg", because ceil(7 / 2) is 4. An empty
 * list gives "-".
 */
fun List<BloodPressure>.printStatistics(): String {
    val values = map { it.mmHg.toFloat() }
    return buildString {
        values.averageOrNull()
            ?.roundToInt()
            ?.let { append("$it") }
            ?.also {
                values.variationOrNull()
                    ?.roundToInt()
                    ?.let { append(" ± $it") }
                append(" mmHg")
            }
            ?: append("-")
    }
}

fun NibpResultElement.toSummary(): NibpMeasurementSummary {
    return NibpMeasurementSummary(
        timestamp,
        bloodPressureValues,
        pulsePerMinute,
    )
}

fun NibpCalculatorOutput.Success.toSummary(): NibpMeasurementSummary {
    return NibpMeasurementSummary(
        this.measurementTime,
        this.bloodPressureValues,
        this.pulsePerMinute,
    )
}

/**
 * Half the distance between the largest and smallest value, rounded up; it is null for an empty
 * list, since max() would throw.
 */
private fun List<Float>.variationOrNull(): Float? =
    takeIf(List<Float>::isNotEmpty)?.let { ceil(abs(max() - min()) / 2f) }

private fun List<Float>.averageOrNull(): Float? =
    takeIf(List<Float>::isNotEmpty)?.average()?.toFloat()
