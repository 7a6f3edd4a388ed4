/*
 * Converts NIBP result elements to and from a flat DTO, unwrapping the typed pressure, index and
 * pulse wrappers into plain values and wrapping them back again.
 */
package vet.inpulse.core.models.cloud

import vet.inpulse.core.models.model.BloodPressure
import vet.inpulse.core.models.model.BloodPressureIndex
import vet.inpulse.core.models.model.BloodPressureIndexes
import vet.inpulse.core.models.model.BloodPressures
import vet.inpulse.core.models.model.NibpResultElement
import vet.inpulse.core.models.model.PulsePerMinute

/**
 * Arguments are positional, so they must follow the DTO constructor's parameter order: diastolic,
 * mean and then systolic within each group, and rightTrimIndex after the stored indexes. Swapping
 * two values of the same type would still compile. A null pulse becomes a null bpm.
 */
fun NibpResultElement.toDTO() = NibpResultElementDTO(
    timestamp,
    bloodPressureValues.diastolic.value,
    bloodPressureValues.mean.value,
    bloodPressureValues.systolic.value,
    leftTrimIndex,
    calculatedBloodPressureIndexes.diastolic.value,
    calculatedBloodPressureIndexes.mean.value,
    calculatedBloodPressureIndexes.systolic.value,
    bloodPressureIndexes.diastolic.value,
    bloodPressureIndexes.mean.value,
    bloodPressureIndexes.systolic.value,
    rightTrimIndex,
    deleted,
    pulsePerMinute?.bpm
)

/**
 * Named arguments make the order free here. A null pulse stays null, and any other value is
 * rewrapped, so round trips keep the absence of a pulse.
 */
fun NibpResultElementDTO.toElement() = NibpResultElement(
    timestamp = timestamp,
    bloodPressureValues = BloodPressures(
        systolic = BloodPressure.Systolic(systolicValue),
        mean = BloodPressure.Mean(meanValue),
        diastolic = BloodPressure.Diastolic(diastolicValue)
    ),
    leftTrimIndex = leftTrimIndex,
    calculatedBloodPressureIndexes = BloodPressureIndexes(
        systolic = BloodPressureIndex.Systolic(calculatedSystolicIndex),
        mean = BloodPressureIndex.Mean(calculatedMeanIndex),
        diastolic = BloodPressureIndex.Diastolic(calculatedDiastolicIndex)
    ),
    bloodPressureIndexes = BloodPressureIndexes(
        systolic = BloodPressureIndex.Systolic(systolicIndex),
        mean = BloodPressureIndex.Mean(meanIndex),
        diastolic = BloodPressureIndex.Diastolic(diastolicIndex)
    ),
    rightTrimIndex = rightTrimIndex,
    deleted = deleted,
    pulsePerMinute = pulsePerMinute?.let { PulsePerMinute(it) },
)
