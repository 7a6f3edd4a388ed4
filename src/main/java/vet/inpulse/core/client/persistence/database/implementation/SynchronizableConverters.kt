/*
 * Converts the app's domain models to database entities and reads entities and joined views back
 * into models. Writing adds two things: a random UUID for any model whose id is null, and, for
 * top-level rows, the organisation id passed in by the caller. Reading drops that organisation id
 * and replaces null columns with defaults such as UNKNOWN enum values, 0 or empty strings. A
 * record is written as two rows: Record.toDbEntity builds the common row tagged by recordType(),
 * and the specialty converter builds the detail row. The two rows share an id only when the model
 * already has one, because each call draws its own UUID for a null id.
 */
package vet.inpulse.core.client.persistence.database.implementation

import java.util.UUID

import vet.inpulse.core.client.persistence.database.AnestheticRecordEntity
import vet.inpulse.core.client.persistence.database.AnestheticRecordView
import vet.inpulse.core.client.persistence.database.EcgRecordEntity
import vet.inpulse.core.client.persistence.database.EcgRecordView
import vet.inpulse.core.client.persistence.database.EcgReportEntity
import vet.inpulse.core.client.persistence.database.EstablishmentEntity
import vet.inpulse.core.client.persistence.database.NibpRecordEntity
import vet.inpulse.core.client.persistence.database.NibpRecordView
import vet.inpulse.core.client.persistence.database.OwnerEntity
import vet.inpulse.core.client.persistence.database.PatientEntity
import vet.inpulse.core.client.persistence.database.RecordEntity
import vet.inpulse.core.client.persistence.database.VeterinarianEntity
import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.AnestheticRecord
import vet.inpulse.core.models.model.EcgRecord
import vet.inpulse.core.models.model.EcgReport
import vet.inpulse.core.models.model.Establishment
import vet.inpulse.core.models.model.Gender
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.NibpRecord
import vet.inpulse.core.models.model.Owner
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.Patient
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.Record
import vet.inpulse.core.models.model.Ventilation
import vet.inpulse.core.models.model.Veterinarian

/* --- Establishment Converters --- */

fun Establishment.toDbEntity(orgId: UUID) = EstablishmentEntity(
    id = id ?: UUID.randomUUID(),
    orgId = orgId,
    name = name,
    address = address,
    cnpj = cnpj,
    legalName = legalName,
    phone = phone,
    logoUrl = logoUrl,
    lastModified = lastModified,
    deleted = deleted
)

/**
 * The entity's orgId is not carried into the model. Writing the model back therefore needs the
 * organisation id supplied again through toDbEntity(orgId). The id is copied as stored, so a round
 * trip keeps the same row identity.
 */
fun EstablishmentEntity.toModel() = Establishment(
    name = name,
    address = address,
    cnpj = cnpj,
    legalName = legalName,
    phone = phone,
    logoUrl = logoUrl,
    id = id,
    deleted = deleted,
    lastModified = lastModified
)

/* --- Patient Converters --- */

fun Patient.toDbEntity(orgId: UUID) = PatientEntity(
    id = id ?: UUID.randomUUID(),
    ownerId = ownerId,
    orgId = orgId,
    name = name,
    ownerName = ownerName,
    gender = gender,
    customSpecies = customSpecies,
    speciesId = speciesId,
    customBreed = customBreed,
    breedId = breedId,
    birthDate = birthDate,
    weight = weight,
    lastModified = lastModified,
    deleted = deleted
)

/**
 * A null stored gender becomes Gender.UNKNOWN. Patient.toDbEntity copies gender unchanged, so
 * reading and then writing a row turns a null gender into UNKNOWN in the database. Owner and
 * species/breed links pass through as ids, and the orgId column is dropped as for the other
 * entities.
 */
fun PatientEntity.toModel() = Patient(
    name = name,
    ownerName = ownerName,
    gender = gender ?: Gender.UNKNOWN,
    speciesId = speciesId,
    customSpecies = customSpecies,
    breedId = breedId,
    customBreed = customBreed,
    birthDate = birthDate,
    weight = weight,
    id = id,
    ownerId = ownerId,
    deleted = deleted,
    lastModified = lastModified
)

/* --- Owner Converters --- */

fun Owner.toDbEntity(orgId: UUID) = OwnerEntity(
    id = id ?: UUID.randomUUID(),
    orgId = orgId,
    name = name,
    phoneNumber = phoneNumber,
    email = email,
    address = address,
    refId = refId,
    gender = gender,
    lastModified = lastModified,
    deleted = deleted
)

/**
 * Null gender is defaulted to Gender.UNKNOWN, as for patients. A round trip through
 * Owner.toDbEntity therefore stores UNKNOWN where null was before. All other fields, including
 * refId, are copied without change.
 */
fun OwnerEntity.toModel() = Owner(
    name = name,
    gender = gender ?: Gender.UNKNOWN,
    refId = refId,
    phoneNumber = phoneNumber,
    email = email,
    address = address,
    id = id,
    deleted = deleted,
    lastModified = lastModified
)

/* --- Veterinarian Converters --- */

fun Veterinarian.toDbEntity(orgId: UUID) = VeterinarianEntity(
    id = id ?: UUID.randomUUID(),
    name = name,
    crmv = crmv,
    email = email,
    phone = phone,
    orgId = orgId,
    signatureUrl = signatureUrl,
    lastModified = lastModified,
    deleted = deleted
)

/**
 * A plain field-for-field copy with no defaults. Like the other readers, it leaves out orgId, so
 * callers must keep the organisation id themselves to write the model back.
 */
fun VeterinarianEntity.toModel() = Veterinarian(
    name = name,
    crmv = crmv,
    email = email,
    phone = phone,
    signatureUrl = signatureUrl,
    id = id,
    deleted = deleted,
    lastModified = lastModified
)

/* --- Record & Anesthetic Record Converters --- */

fun Record.toDbEntity(orgId: UUID) = RecordEntity(
    id = id ?: UUID.randomUUID(),
    recordType = recordType(),
    orgId = orgId,
    patientId = patientId,
    establishmentId = establishmentId,
    responsibleId = responsibleId,
    recordStart = recordStart,
    lastModified = lastModified,
    deleted = deleted
)

/**
 * Builds only the anesthesia detail row, with no orgId, patient, establishment or recordStart.
 * Those belong in the RecordEntity from Record.toDbEntity, and the same id is needed to link the
 * two. A null cardiacFrequency is stored as 0, and AnestheticRecordView.toModel also reads null as
 * 0. So a missing reading and a real 0 look the same after a round trip: null is written as 0 and
 * read back as 0.
 */
fun AnestheticRecord.toDbEntity() = AnestheticRecordEntity(
    id = id ?: UUID.randomUUID(),
    anesthesiaEnd = anesthesiaEnd,
    asaClassification = asaClassification,
    auxiliary1Id = auxiliary1Id,
    auxiliary2Id = auxiliary2Id,
    cardiacFrequency = cardiacFrequency ?: 0,
    crt = crt,
    hoursInFasting = hoursInFasting,
    hydrationLevel = hydrationLevel,
    painScale = painScale,
    postAnestheticComments = postAnestheticComments,
    postAnestheticMedication = postAnestheticMedication,
    preEvalDrugs = preEvalDrugs,
    preEvalExams = preEvalExams,
    preanestheticMedication = preanestheticMedication,
    procedureDescription = procedureDescription,
    refCode = refCode,
    regionalBlock = regionalBlock,
    respiratoryFrequency = respiratoryFrequency,
    state = state,
    surgeonId = surgeonId,
    temperature = temperature,
    ventilation = ventilation,
    anestheticInductionMedication = anestheticInductionMedication
)

/* --- Specialty Medical Records --- */

fun NibpRecord.toDbEntity() = NibpRecordEntity(
    id = id ?: UUID.randomUUID(),
    diastolicPressureResult = diastolicPressureResult,
    systolicPressureResult = systolicPressureResult,
    meanPressureResult = meanPressureResult,
    presentedResult = presentedResult,
    conclusion = conclusion,
    comments = comments,
    refCode = refCode,
    drugsInCourse = drugsInCourse
)

/**
 * Writes just the ECG-specific columns. Patient, establishment, responsible and start time come
 * from the common record row, and EcgRecordView.toModel rejoins them. Null drugs, comments or
 * refCode pass through unchanged here, but the view reader turns them into empty strings.
 */
fun EcgRecord.toDbEntity() = EcgRecordEntity(
    id = id ?: UUID.randomUUID(),
    drugs = drugs,
    comments = comments,
    refCode = refCode,
    requestorId = requestorId
)

/* --- View to Model --- */

fun AnestheticRecordView.toModel() = AnestheticRecord(
    patientId = patientId,
    establishmentId = establishmentId,
    responsibleId = responsibleId,
    refCode = refCode,
    anesthesiaEnd = anesthesiaEnd,
    asaClassification = asaClassification ?: ASA.UNKNOWN,
    auxiliary1Id = auxiliary1Id,
    auxiliary2Id = auxiliary2Id,
    cardiacFrequency = cardiacFrequency ?: 0,
    crt = crt,
    hoursInFasting = hoursInFasting,
    hydrationLevel = hydrationLevel ?: Hydration.UNKNOWN,
    painScale = painScale ?: Pain.UNKNOWN,
    postAnestheticComments = postAnestheticComments,
    postAnestheticMedication = postAnestheticMedication,
    preEvalDrugs = preEvalDrugs,
    preEvalExams = preEvalExams,
    preanestheticMedication = preanestheticMedication,
    procedureDescription = procedureDescription,
    regionalBlock = regionalBlock,
    respiratoryFrequency = respiratoryFrequency,
    state = state ?: PatientState.UNKNOWN,
    surgeonId = surgeonId,
    temperature = temperature,
    ventilation = ventilation ?: Ventilation.UNKNOWN,
    anestheticInductionMedication = anestheticInductionMedication,
    recordStart = recordStart,
    id = id,
    deleted = deleted,
    lastModified = lastModified
)

/**
 * Unlike the anesthetic and ECG view readers, this one applies no defaults. The pressure results,
 * conclusion and comments arrive in the model exactly as the view returns them, nulls included.
 */
fun NibpRecordView.toModel() = NibpRecord(
    refCode = refCode,
    drugsInCourse = drugsInCourse,
    comments = comments,
    conclusion = conclusion,
    systolicPressureResult = systolicPressureResult,
    meanPressureResult = meanPressureResult,
    diastolicPressureResult = diastolicPressureResult,
    presentedResult = presentedResult,
    id = id,
    deleted = deleted,
    lastModified = lastModified,
    recordStart = recordStart,
    patientId = patientId,
    establishmentId = establishmentId,
    responsibleId = responsibleId
)

/**
 * Null refCode, drugs and comments become empty strings, so the model never holds null for these
 * three. requestorId is copied unchanged and may still be absent.
 */
fun EcgRecordView.toModel() = EcgRecord(
    refCode = refCode ?: "",
    drugs = drugs ?: "",
    comments = comments ?: "",
    requestorId = requestorId,
    id = id,
    deleted = deleted,
    lastModified = lastModified,
    recordStart = recordStart,
    patientId = patientId,
    establishmentId = establishmentId,
    responsibleId = responsibleId
)

/**
 * Null conclusion and comments become empty strings. examId links the report to its exam, and
 * analysis is copied without a default.
 */
fun EcgReportEntity.toModel() = EcgReport(
    examId = examId,
    reportDate = reportDate,
    cardiologistId = cardiologistId,
    conclusion = conclusion ?: "",
    comments = comments ?: "",
    analysis = analysis,
    id = id,
    deleted = deleted,
    lastModified = lastModified
)

/**
 * Like the record detail converters, this takes no orgId. A null id gets a fresh random UUID, so
 * converting the same id-less report twice yields two different rows. An empty conclusion read
 * from a null column is written back as an empty string, not null.
 */
fun EcgReport.toDbEntity() = EcgReportEntity(
    id = id ?: UUID.randomUUID(),
    examId = examId,
    reportDate = reportDate,
    cardiologistId = cardiologistId,
    conclusion = conclusion,
    comments = comments,
    analysis = analysis,
    lastModified = lastModified,
    deleted = deleted
)
