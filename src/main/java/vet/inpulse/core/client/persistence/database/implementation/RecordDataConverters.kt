/*
 * Maps record data between the domain models and the database entities, with one extension
 * function per direction for each pair. Headers are copied field by field. NIBP results are split
 * into flat columns and rebuilt into typed wrappers. Monitor events and drug infusions get an id
 * when written without one, and missing enum columns get fallback values when read.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.client.persistence.database.DrugInfusionEntity
import vet.inpulse.core.client.persistence.database.MonitorEventEntity
import vet.inpulse.core.client.persistence.database.NibpResultEntity
import vet.inpulse.core.client.persistence.database.RecordDataHeaderEntity
import vet.inpulse.core.client.persistence.database.StreamDataHeaderEntity
import vet.inpulse.core.client.persistence.database.StreamDataHeaderView
import vet.inpulse.core.models.model.BloodPressure
import vet.inpulse.core.models.model.BloodPressureIndex
import vet.inpulse.core.models.model.BloodPressureIndexes
import vet.inpulse.core.models.model.BloodPressures
import vet.inpulse.core.models.model.DrugDosageUnit
import vet.inpulse.core.models.model.DrugInfusionElement
import vet.inpulse.core.models.model.InfusionTimeUnit
import vet.inpulse.core.models.model.LegacyDrugConcentrationUnit
import vet.inpulse.core.models.model.MonitorEventElement
import vet.inpulse.core.models.model.MonitorEventType
import vet.inpulse.core.models.model.NibpResultElement
import vet.inpulse.core.models.model.PulsePerMinute
import vet.inpulse.core.models.model.RecordDataHeader
import vet.inpulse.core.models.streams.StreamDataHeader

fun RecordDataHeader.toDbEntity(): RecordDataHeaderEntity =
    RecordDataHeaderEntity(
        recordId,
        recordDataType,
        lastModified
    )

fun RecordDataHeaderEntity.toModel(): RecordDataHeader =
    RecordDataHeader(
        recordId = recordId,
        recordDataType = recordDataType,
        lastModified = lastModified
    )

/**
 * Writes a header as an entity, while reading goes through StreamDataHeaderView, so both server
 * and local modification times survive the round trip.
 */
fun StreamDataHeader.toDbEntity(): StreamDataHeaderEntity =
    StreamDataHeaderEntity(
        recordId = recordId,
        streamType = streamType,
        streamId = streamId,
        size = size,
        lastModified = lastModified,
        serverLastModified = serverLastModified
    )

fun StreamDataHeaderView.toModel(): StreamDataHeader =
    StreamDataHeader(
        recordId = recordId,
        streamType = streamType,
        streamId = streamId,
        size = size,
        lastModified = lastModified,
        serverLastModified = serverLastModified
    )

/**
 * The arguments are positional, so their order must match the entity constructor: record id, the
 * three pressure values, timestamp, the stored indexes, both trim indexes, the calculated indexes,
 * the deleted flag and the pulse. A null pulsePerMinute is stored as null.
 */
fun NibpResultElement.toDbEntity(recordId: UUID): NibpResultEntity =
    NibpResultEntity(
        recordId,
        bloodPressureValues.systolic.value,
        bloodPressureValues.mean.value,
        bloodPressureValues.diastolic.value,
        timestamp,
        bloodPressureIndexes.systolic.value,
        bloodPressureIndexes.mean.value,
        bloodPressureIndexes.diastolic.value,
        leftTrimIndex,
        rightTrimIndex,
        calculatedBloodPressureIndexes.systolic.value,
        calculatedBloodPressureIndexes.mean.value,
        calculatedBloodPressureIndexes.diastolic.value,
        deleted,
        pulsePerMinute?.bpm
    )

/**
 * Positional as well. The first BloodPressureIndexes is built from the calculated index columns
 * and the second from the stored index columns, so swapping them would swap the two index sets in
 * the model. A null pulse column yields a null PulsePerMinute.
 */
fun NibpResultEntity.toModel(): NibpResultElement =
    NibpResultElement(
        timestamp,
        BloodPressures(
            systolic = BloodPressure.Systolic(systolicValue),
            mean = BloodPressure.Mean(meanValue),
            diastolic = BloodPressure.Diastolic(diastolicValue)
        ),
        leftTrimIndex,
        BloodPressureIndexes(
            systolic = BloodPressureIndex.Systolic(calculatedSystolicIndex),
            mean = BloodPressureIndex.Mean(calculatedMeanIndex),
            diastolic = BloodPressureIndex.Diastolic(calculatedDiastolicIndex)
        ),
        BloodPressureIndexes(
            systolic = BloodPressureIndex.Systolic(systolicIndex),
            mean = BloodPressureIndex.Mean(meanIndex),
            diastolic = BloodPressureIndex.Diastolic(diastolicIndex)
        ),
        rightTrimIndex,
        deleted,
        pulsePerMinute?.let { PulsePerMinute(it) }
    )

/**
 * A null id gets a fresh random UUID here, but the element itself keeps its null id. Writing the
 * same id-less element twice therefore produces two rows with different ids.
 */
fun MonitorEventElement.toDbEntity(recordId: UUID): MonitorEventEntity =
    MonitorEventEntity(
        id ?: UUID.randomUUID(),
        eventDescription,
        timestamp,
        eventType,
        recordId
    )

/**
 * A null event type column is read back as MonitorEventType.UNKNOWN rather than null.
 */
fun MonitorEventEntity.toModel(): MonitorEventElement =
    MonitorEventElement(
        timestamp,
        eventDescription,
        eventType ?: MonitorEventType.UNKNOWN,
        id
    )

/**
 * Follows the same id rule as monitor events: a missing id is replaced by a new random UUID on
 * each write. The element's timestamp goes into the position that the read path exposes as
 * initialTime.
 */
fun DrugInfusionElement.toDbEntity(recordId: UUID): DrugInfusionEntity =
    DrugInfusionEntity(
        id ?: UUID.randomUUID(),
        recordId,
        amount,
        constituentUnit,
        continuous,
        diluentUnit,
        drugId,
        finalTime,
        timestamp,
        timeUnit,
        dosageUnit
    )

/**
 * Null unit columns fall back to UNKNOWN. A null time unit falls back to HOURS, so a row with no
 * time unit reads as hourly.
 */
fun DrugInfusionEntity.toModel(): DrugInfusionElement =
    DrugInfusionElement(
        drugId,
        amount,
        initialTime,
        constituentUnit ?: LegacyDrugConcentrationUnit.UNKNOWN,
        continuous,
        diluentUnit ?: LegacyDrugConcentrationUnit.UNKNOWN,
        finalTime,
        timeUnit ?: InfusionTimeUnit.HOURS,
        id,
        dosageUnit ?: DrugDosageUnit.UNKNOWN
    )
