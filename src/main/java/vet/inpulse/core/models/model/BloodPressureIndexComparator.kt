/*
 * Orders blood pressure indexes by their index field; the Any? overload casts its argument, so
 * null or other types throw.
 */
package vet.inpulse.core.models.model

operator fun BloodPressureIndex.compareTo(other: Any?): Int {
    return this.compareTo(other as BloodPressureIndex)
}

fun BloodPressureIndex.compareBloodPressureIndexes(other: BloodPressureIndex) = this.compareIndex(other)

internal fun BloodPressureIndex.compareIndex(other: BloodPressureIndex) = index.compareTo(other.index)
