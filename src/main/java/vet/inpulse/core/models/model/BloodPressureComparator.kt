/*
 * Orders blood pressures by mmHg; the Any? overload casts, so null or another type throws.
 */
package vet.inpulse.core.models.model

operator fun BloodPressure.compareTo(other: Any?): Int {
    return this.compareTo(other as BloodPressure)
}

fun BloodPressure.compareBloodPressures(other: BloodPressure) = this.compareMmHg(other)

internal fun BloodPressure.compareMmHg(other: BloodPressure) = mmHg.compareTo(other.mmHg)
