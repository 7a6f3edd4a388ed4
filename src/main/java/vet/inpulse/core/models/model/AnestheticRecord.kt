/*
 * Holds one anesthetic procedure record for a patient as mutable properties: timing, medications,
 * vital signs, staff ids and enum classifications. It extends Record and overrides its shared
 * identity, ownership and sync fields. The companion factory builds an instance from named
 * arguments. Nullable fields default to null, each enum to UNKNOWN, recordStart to the current
 * time, deleted to false and lastModified to 0. Two overrides tag every instance with fixed record
 * and sync type constants.
 */
package vet.inpulse.core.models.model

import java.util.UUID

/**
 * Being a data class, equals, hashCode and copy use every constructor property, so changing any
 * var after storing the object in a hash-based collection changes its hash.
 */
data class AnestheticRecord(
    override var recordStart:Long,
    var anesthesiaEnd:Long?,
    var anestheticInductionMedication:String?,
    var asaClassification: ASA,
    var auxiliary1Id:UUID?,
    var auxiliary2Id:UUID?,
    var cardiacFrequency:Int?,
    var crt:Float?,
    override var establishmentId:UUID?,
    var hoursInFasting:Int?,
    var hydrationLevel: Hydration,
    var painScale: Pain,
    override var patientId:UUID?,
    var postAnestheticComments:String?,
    var postAnestheticMedication:String?,
    var preEvalDrugs:String?,
    var preEvalExams:String?,
    var preanestheticMedication:String?,
    var procedureDescription:String?,
    var refCode:String?,
    var regionalBlock:String?,
    var respiratoryFrequency:Int?,
    override var responsibleId:UUID?,
    var state: PatientState,
    var surgeonId:UUID?,
    var temperature:Float?,
    var ventilation: Ventilation,
    override var id:UUID?,
    override var deleted: Boolean,
    override var lastModified: Long

) : Record() {

    companion object {
        @JvmStatic
        fun create(
            recordStart: Long = System.currentTimeMillis(),
            anesthesiaEnd: Long? = null,
            anestheticInductionMedication: String? = null,
            asaClassification: ASA = ASA.UNKNOWN,
            auxiliary1Id: UUID? = null,
            auxiliary2Id: UUID? = null,
            cardiacFrequency: Int? = null,
            crt: Float? = null,
            establishmentId: UUID? = null,
            hoursInFasting: Int? = null,
            hydrationLevel: Hydration = Hydration.UNKNOWN,
            painScale: Pain = Pain.UNKNOWN,
            patientId: UUID? = null,
            postAnestheticComments: String? = null,
            postAnestheticMedication: String? = null,
            preEvalDrugs: String? = null,
            preEvalExams: String? = null,
            preanestheticMedication: String? = null,
            procedureDescription: String? = null,
            refCode: String? = null,
            regionalBlock: String? = null,
            respiratoryFrequency: Int? = null,
            responsibleId: UUID? = null,
            state: PatientState = PatientState.UNKNOWN,
            surgeonId: UUID? = null,
            temperature: Float? = null,
            ventilation: Ventilation = Ventilation.UNKNOWN,
            id: UUID? = null,
            deleted: Boolean = false,
            lastModified: Long = 0
        ): AnestheticRecord {
            // Arguments are positional and must follow the constructor's order; swapping two
            // neighbours of the same type, such as auxiliary1Id and auxiliary2Id, still compiles
            // but stores each value in the wrong field.
            return AnestheticRecord(
                recordStart,
                anesthesiaEnd,
                anestheticInductionMedication,
                asaClassification,
                auxiliary1Id,
                auxiliary2Id,
                cardiacFrequency,
                crt,
                establishmentId,
                hoursInFasting,
                hydrationLevel,
                painScale,
                patientId,
                postAnestheticComments,
                postAnestheticMedication,
                preEvalDrugs,
                preEvalExams,
                preanestheticMedication,
                procedureDescription,
                refCode,
                regionalBlock,
                respiratoryFrequency,
                responsibleId,
                state,
                surgeonId,
                temperature,
                ventilation,
                id,
                deleted,
                lastModified
            )
        }
    }
    /**
     * Returns the same constant regardless of the record's contents.
     */
    override fun recordType() = RecordType.ANESTHETIC_RECORD
    override fun type() = SynchronizableType.ANESTHETIC_RECORD
}
