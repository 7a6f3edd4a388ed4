/*
 * Computes the mean and standard deviation of blood pressure readings, column by column for
 * systolic, mean and diastolic, by taking each reading's mmHg integer and working in floats.
 */
package vet.inpulse.android.utils

import vet.inpulse.core.models.model.BloodPressure
import vet.inpulse.core.models.model.BloodPressures
import vet.inpulse.math.mean
import vet.inpulse.math.stddev

fun List<BloodPressures>.calculateStatistics(): BloodPressureStats {

    val systolicStats = map { it.systolic }.stats()
    val meanStats = map { it.mean }.stats()
    val diastolicStats = map { it.diastolic }.stats()

    return BloodPressureStats(
        systolic = systolicStats,
        mean = meanStats,
        diastolic = diastolicStats
    )
}

fun List<Int>.meanStdDev(): MeanStdDev {
    // An empty list gives 0 ± 0, and a single value gets deviation 0, so [120] gives mean 120.
    if (isEmpty()) return MeanStdDev(0f, 0f)

    val floatArray = map { it.toFloat() }.toFloatArray()

    val mean = mean(floatArray)
    val stdDev = if (floatArray.size > 1) stddev(floatArray) else 0f

    return MeanStdDev(
        mean = mean,
        standardDeviation = stdDev
    )
}

fun List<BloodPressure>.stats(): MeanStdDev {
    return map { it.mmHg }.meanStdDev()
}
