/*
 * Holds one anesthetic record as a flat, immutable value, pairing clinical and evaluation fields
 * with the record's ownership and timing metadata.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.RecordType
import vet.inpulse.core.models.model.Ventilation

/**
 * As a data class, two views with equal fields compare equal and hash alike, and copy() yields a
 * changed instance. Every field between id and recordType may be null, so readers must handle
 * absent values. Only id, recordType, recordStart, deleted and lastModified are always present.
 */
data class AnestheticRecordView(
    val id: UUID,
    val anesthesiaEnd: Long?,
    val anestheticInductionMedication: String?,
    val asaClassification: ASA?,
    val auxiliary1Id: UUID?,
    val auxiliary2Id: UUID?,
    val cardiacFrequency: Int?,
    val crt: Float?,
    val hoursInFasting: Int?,
    val hydrationLevel: Hydration?,
    val painScale: Pain?,
    val postAnestheticComments: String?,
    val postAnestheticMedication: String?,
    val preEvalDrugs: String?,
    val preEvalExams: String?,
    val preanestheticMedication: String?,
    val procedureDescription: String?,
    val refCode: String?,
    val regionalBlock: String?,
    val respiratoryFrequency: Int?,
    val state: PatientState?,
    val surgeonId: UUID?,
    val temperature: Float?,
    val ventilation: Ventilation?,

    val recordType: RecordType,
    val patientId: UUID?,
    val establishmentId: UUID?,
    val responsibleId: UUID?,
    val orgId: UUID?,
    val recordStart: Long,
    val deleted: Boolean,
    val lastModified: Long,
)
