/*
 * Converts between domain models and database entities, and turns joined database rows into
 * display items. Species, breed, drug, classification and combination mappers copy fields one to
 * one; the entity-to-model direction replaces null language columns with empty strings. A stored
 * NIBP result keeps only indexes and values, and withData rebuilds the full calculator output by
 * trimming the oscillometry arrays to those indexes. The record-list mappers use StringsRepository
 * for dates and localized names, and share getSyncStatus to classify stream synchronization.
 */
package vet.inpulse.core.client.persistence.database.implementation

import vet.inpulse.core.client.persistence.database.AnestheticRecordEntityItem
import vet.inpulse.core.client.persistence.database.BreedEntity
import vet.inpulse.core.client.persistence.database.DrugClassificationEntity
import vet.inpulse.core.client.persistence.database.DrugCombinationEntity
import vet.inpulse.core.client.persistence.database.DrugEntity
import vet.inpulse.core.client.persistence.database.EcgRecordEntityItem
import vet.inpulse.core.client.persistence.database.NibpRecordEntityItem
import vet.inpulse.core.client.persistence.database.PatientEntityItem
import vet.inpulse.core.client.persistence.database.SpeciesEntity
import vet.inpulse.core.client.persistence.domain.AnestheticRecordItem
import vet.inpulse.core.client.persistence.domain.EcgRecordItem
import vet.inpulse.core.client.persistence.domain.NibpRecordItem
import vet.inpulse.core.client.persistence.domain.PatientBreed
import vet.inpulse.core.client.persistence.domain.PatientItem
import vet.inpulse.core.client.persistence.domain.PatientSpecies
import vet.inpulse.core.client.persistence.domain.StreamSyncStatus
import vet.inpulse.core.models.model.Breed
import vet.inpulse.core.models.model.Drug
import vet.inpulse.core.models.model.DrugCombination
import vet.inpulse.core.models.model.NibpCalculatorOutput
import vet.inpulse.core.models.model.NibpOscillometryData
import vet.inpulse.core.models.model.NibpResultElement
import vet.inpulse.core.models.model.Species
import vet.inpulse.core.models.repository.StringsRepository

/**
 * Drops the oscillometry, envelope and deflation arrays and the raw pressure, but keeps the trim
 * and pressure indexes so withData can rebuild the output later. The unnamed false is positional,
 * so it binds to the constructor parameter in the seventh position.
 */
fun NibpCalculatorOutput.Success.resultsOnly(): NibpResultElement = NibpResultElement(
    timestamp = this.measurementTime,
    bloodPressureValues = this.bloodPressureValues,
    leftTrimIndex = this.leftTrimIndex,
    calculatedBloodPressureIndexes = this.calculatedBloodPressureIndexes,
    bloodPressureIndexes = this.bloodPressureIndexes,
    rightTrimIndex = this.rightTrimIndex,
    false,
    pulsePerMinute = this.pulsePerMinute
)

fun Species.toDbEntity(): SpeciesEntity = SpeciesEntity(
    id = id,
    pt = pt,
    en = en,
    es = es,
    active = active
)

fun SpeciesEntity.toModel(): Species = Species(
    id = id,
    pt = pt,
    en = en,
    es = es,
    active = active
)

/**
 * Each array is cut with subList(leftTrimIndex, rightTrimIndex), whose end is exclusive: left 10
 * and right 250 keep 240 samples, indices 10 through 249. It throws if left exceeds right or right
 * exceeds an array's length. startDeflationIndex and rawBloodPressure are taken from the data
 * unchanged, not trimmed.
 */
fun NibpResultElement.withData(oscillometryData: NibpOscillometryData): NibpCalculatorOutput.Success = NibpCalculatorOutput.Success(
    measurementTime = timestamp,
    bloodPressureIndexes = bloodPressureIndexes,
    calculatedBloodPressureIndexes = calculatedBloodPressureIndexes,
    pulsePerMinute = pulsePerMinute,
    oscillometry = oscillometryData.oscillometry.asList().subList(leftTrimIndex, rightTrimIndex),
    envelope =  oscillometryData.envelope.asList().subList(leftTrimIndex, rightTrimIndex),
    deflation = oscillometryData.deflation.asList().subList(leftTrimIndex, rightTrimIndex),
    startDeflationIndex = oscillometryData.startDeflationIndex,
    leftTrimIndex = leftTrimIndex,
    rightTrimIndex = rightTrimIndex,
    rawBloodPressure = oscillometryData.rawBloodPressure
)


/**
 * rawVariants is copied unparsed, so both directions keep the stored variant text exactly.
 */
fun Breed.toDbEntity(): BreedEntity = BreedEntity(
    id = id,
    speciesId = speciesId,
    pt = pt,
    en = en,
    es = es,
    rawVariants = rawVariants,
    active = active
)

fun BreedEntity.toModel(): Breed = Breed(
    id = id,
    speciesId = speciesId,
    pt = pt,
    en = en,
    es = es,
    rawVariants = rawVariants,
    active = active
)

fun Drug.toDbEntity(): DrugEntity = DrugEntity(
    id = id,
    pt = namePT,
    variantsPt = variantsPT,
    en = nameEN,
    variantsEn = variantsEN,
    es = nameES,
    variantsEs = variantsES,
    active = isActive,
    classification = classificationIds,
    suggestedDosageUnit = suggestedDosageUnit
)

/**
 * Null name or variant columns become empty strings, so a Drug read back after storing nulls holds
 * "" rather than null.
 */
fun DrugEntity.toModel(): Drug = Drug(
    id = id,
    namePT = pt ?: "",
    variantsPT = variantsPt ?: "",
    nameEN = en ?: "",
    variantsEN = variantsEn ?: "",
    nameES = es ?: "",
    variantsES = variantsEs ?: "",
    isActive = active,
    classificationIds = classification,
    suggestedDosageUnit = suggestedDosageUnit,
)

fun Drug.Classification.toDbEntity(): DrugClassificationEntity = DrugClassificationEntity(
    id = id,
    pt = pt,
    en = en,
    es = es
)

/**
 * As with drugs, a missing language column becomes an empty string in the model.
 */
fun DrugClassificationEntity.toModel(): Drug.Classification = Drug.Classification(
    id = id,
    pt = pt ?: "",
    en = en ?: "",
    es = es ?: "",
)

fun DrugCombination.toDbEntity(): DrugCombinationEntity = DrugCombinationEntity(
    id = id,
    drugIds = drugIds,
    name = name
)


fun DrugCombinationEntity.toModel(): DrugCombination = DrugCombination(
    id = id,
    drugIds = drugIds,
    name = name,
)

fun PatientEntityItem.toModel(stringsRepository: StringsRepository): PatientItem {
    // For species and breed, free-text custom values take precedence over database ids. Only when
    // the custom value is null is the id used, and if both are null the field is null.
    return PatientItem(
        id = patientId,
        name = patientName,
        ownerName = ownerName,
        ownerNameFromPatient = ownerNameFromPatient,
        species = customSpecies?.let { customSpecies ->
            PatientSpecies.Custom(customSpecies)
        } ?: speciesId?.let {
            // The display name comes from stringsRepository.selectLanguage over the three language columns.
            PatientSpecies.FromDb(
                speciesId = it,
                name = stringsRepository.selectLanguage(speciesPt, speciesEn, speciesEs)
            )
        },
        breed = customBreed?.let { cb ->
            PatientBreed.Custom(cb)
        } ?: breedId?.let {
            // Same precedence as species: customBreed wins, and the localized name is chosen by
            // selectLanguage over the breed's three language columns.
            PatientBreed.FromDb(
                breedId = it,
                name = stringsRepository.selectLanguage(breedPt, breedEn, breedEs)
            )
        }
    )
}

/**
 * recordStart is kept raw in dateStartedLong and also formatted by getDate for display. A breed
 * name is looked up only when breedId is present; otherwise getBreed receives null.
 */
fun AnestheticRecordEntityItem.toModel(stringsRepository: StringsRepository): AnestheticRecordItem = AnestheticRecordItem(
    recordId = id,
    streamsSyncStatus = getSyncStatus(
        streamMaxDiff = streamMaxDiff,
        streamMinDiff = streamMinDiff,
        streamMinLocal = streamMinLocal,
        streamMinServer = streamMinServer
    ),
    refCode = refCode,
    patientName = patientName,
    speciesId = speciesId,
    ownerName = ownerName,
    ownerNameFromPatient = ownerNameFromPatient,
    clinicId = establishmentId,
    dateStartedLong = recordStart,
    dateStarted = stringsRepository.getDate(recordStart),
    breedName = stringsRepository.getBreed(
        breed = breedId?.let {
            // A placeholder Breed with zero ids and active set to true, built only to pass the
            // joined name and variant columns to getBreed; null columns become empty strings.
            Breed(
                id = 0,
                speciesId = 0,
                pt = breedPt ?: "",
                en = breedEn ?: "",
                es = breedEs ?: "",
                rawVariants = breedVariants ?: "",
                active = true
            )
        }
    )
)

/**
 * Same shape as the anesthetic mapper, but this item also carries breedId and speciesId for later
 * use.
 */
fun NibpRecordEntityItem.toModel(stringsRepository: StringsRepository): NibpRecordItem = NibpRecordItem(
    recordId = id,
    streamsSyncStatus = getSyncStatus(
        streamMaxDiff = streamMaxDiff,
        streamMinDiff = streamMinDiff,
        streamMinLocal = streamMinLocal,
        streamMinServer = streamMinServer
    ),
    refCode = refCode,
    patientName = patientName,
    ownerName = ownerName,
    ownerNameFromPatient = ownerNameFromPatient,
    clinicId = establishmentId,
    dateStartedLong = recordStart,
    dateStarted = stringsRepository.getDate(recordStart),
    breedName = stringsRepository.getBreed(
        breed = breedId?.let {
            // Placeholder Breed as in the anesthetic mapper; only its names and variants carry
            // data.
            Breed(
                id = 0,
                speciesId = 0,
                pt = breedPt ?: "",
                en = breedEn ?: "",
                es = breedEs ?: "",
                rawVariants = breedVariants ?: "",
                active = true
            )
        }
    ),
    breedId = breedId,
    speciesId = speciesId
)

/**
 * Same mapping as the anesthetic record, applied to ECG rows.
 */
fun EcgRecordEntityItem.toModel(stringsRepository: StringsRepository): EcgRecordItem = EcgRecordItem(
    recordId = id,
    streamsSyncStatus = getSyncStatus(
        streamMaxDiff = streamMaxDiff,
        streamMinDiff = streamMinDiff,
        streamMinLocal = streamMinLocal,
        streamMinServer = streamMinServer
    ),
    refCode = refCode,
    patientName = patientName,
    speciesId = speciesId,
    ownerName = ownerName,
    ownerNameFromPatient = ownerNameFromPatient,
    clinicId = establishmentId,
    dateStartedLong = recordStart,
    dateStarted = stringsRepository.getDate(recordStart),
    breedName = stringsRepository.getBreed(
        breed = breedId?.let {
            Breed(
                id = 0,
                speciesId = 0,
                pt = breedPt ?: "",
                en = breedEn ?: "",
                es = breedEs ?: "",
                rawVariants = breedVariants ?: "",
                active = true
            )
        }
    )
)

// Local and server minima both at zero means neither side holds stream data.
private fun getSyncStatus(
    streamMaxDiff: Long?,
    streamMinDiff: Long?,
    streamMinLocal: Long?,
    streamMinServer: Long?
): StreamSyncStatus? = if (streamMaxDiff != null && streamMinDiff != null) {
    // The checks run in order and the first match wins, so zero minima on both sides yield
    // NO_DATA_AVAILABLE even when streamMaxDiff is positive. A null streamMinLocal or
    // streamMinServer fails this test and falls through to the diff checks.
    if (streamMinLocal == 0L && streamMinServer == 0L) {
        StreamSyncStatus.NO_DATA_AVAILABLE
    } else if (streamMaxDiff > 0) {
        // Tested before download, so maxDiff 5 with minDiff -3 yields UPLOAD_REQUIRED.
        StreamSyncStatus.UPLOAD_REQUIRED
    } else if (streamMinDiff < 0) {
        // Reached only when maxDiff is zero or less: maxDiff 0 with minDiff -3 yields
        // DOWNLOAD_REQUIRED.
        StreamSyncStatus.DOWNLOAD_REQUIRED
    } else {
        // maxDiff at most 0 and minDiff at least 0, for example both 0.
        StreamSyncStatus.FULLY_SYNC
    }
} else {
    // If either diff is null, no status is reported.
    null
}
