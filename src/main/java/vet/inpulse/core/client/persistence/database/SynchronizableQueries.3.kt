package vet.inpulse.core.client.persistence.database

import java.util.UUID
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.EcgReportAnalysis
import vet.inpulse.core.models.model.Gender
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.RecordType
import vet.inpulse.core.models.model.Ventilation

/**
 * Silences the compiler's name-shadowing warning for every member of this class, not just one
 * method.
 */
@Suppress("NAME_SHADOWING")
class SynchronizableQueries : TransacterImpl {

    /**
     * Overwrites every listed column, so callers must pass the current value of any field they
     * don't mean to change. This statement leaves lastModified and deleted as they are.
     */
    fun updateAnestheticRecord(
        anesthesiaEnd: Long?,
        anestheticInductionMedication: String?,
        asaClassification: ASA?,
        auxiliary1Id: UUID?,
        auxiliary2Id: UUID?,
        cardiacFrequency: Int?,
        crt: Float?,
        hoursInFasting: Int?,
        hydrationLevel: Hydration?,
        painScale: Pain?,
        postAnestheticComments: String?,
        postAnestheticMedication: String?,
        preEvalDrugs: String?,
        preEvalExams: String?,
        preanestheticMedication: String?,
        procedureDescription: String?,
        refCode: String?,
        regionalBlock: String?,
        respiratoryFrequency: Int?,
        state: PatientState?,
        surgeonId: UUID?,
        temperature: Float?,
        ventilation: Ventilation?,
        id: UUID,
    ) {
        // The integer is reused by notifyQueries below, so keep the two in step. The final 24
        // equals the number of ? placeholders. trimMargin strips the indentation up to each '|'
        // and keeps the newlines, which SQL reads as plain whitespace between tokens.
        driver.U(
            -1096931576,
            """UPDATE AnestheticRecordEntity SET anesthesiaEnd=?, anestheticInductionMedication=?, asaClassification=?,auxiliary1Id=?,
                    |auxiliary2Id=?, cardiacFrequency=?, crt=?, hoursInFasting=?, hydrationLevel=?, painScale=?, postAnestheticComments=?,
                    |postAnestheticMedication=?, preEvalDrugs=?, preEvalExams=?, preanestheticMedication=?, procedureDescription=?,
                    |refCode=?, regionalBlock=?, respiratoryFrequency=?, state=?, surgeonId=?, temperature=?, ventilation=? WHERE id=?""".trimMargin(),
            24
        ) {
            // Bind indices are zero-based and follow the SET column order exactly, with id last at
            // 23. Adding or reordering a column means renumbering every following bind and the
            // count above.
            bindLong(0, anesthesiaEnd)
            bindString(1, anestheticInductionMedication)
            // Enums are written as their constant name, so renaming a constant changes the text
            // written for it.
            bindString(2, asaClassification?.name)
            // UUIDs are written as text via toString().
            bindString(3, auxiliary1Id?.toString())
            bindString(4, auxiliary2Id?.toString())
            bindLong(5, cardiacFrequency?.toLong())
            // The Float is widened to Double before binding, so crt = 1.1f binds as
            // 1.100000023841858, not 1.1.
            bindDouble(6, crt?.toDouble())
            bindLong(7, hoursInFasting?.toLong())
            bindString(8, hydrationLevel?.name)
            bindString(9, painScale?.name)
            bindString(10, postAnestheticComments)
            bindString(11, postAnestheticMedication)
            bindString(12, preEvalDrugs)
            bindString(13, preEvalExams)
            bindString(14, preanestheticMedication)
            bindString(15, procedureDescription)
            bindString(16, refCode)
            bindString(17, regionalBlock)
            bindLong(18, respiratoryFrequency?.toLong())
            bindString(19, state?.name)
            bindString(20, surgeonId?.toString())
            bindDouble(21, temperature?.toDouble())
            bindString(22, ventilation?.name)
            // UUID.toString() gives the 36-character lowercase hyphenated form, and the WHERE
            // compares text. An id with no matching row updates nothing and raises no SQL error.
            bindString(23, id.toString())
        }
        // Runs whether or not a row matched.
        notifyQueries(-1096931576) { emit -> emit("AnestheticRecordEntity") }
    }

    /**
     * The three pressure results are stored as strings and presentedResult as a Long. Like the
     * anesthetic update, this leaves lastModified and deleted as they are.
     */
    fun updateNibpRecord(
        refCode: String?,
        drugsInCourse: String?,
        comments: String?,
        conclusion: String?,
        systolicPressureResult: String?,
        meanPressureResult: String?,
        diastolicPressureResult: String?,
        presentedResult: Long?,
        id: UUID,
    ) {
        // Nine binds: eight SET columns, then id at index 8.
        driver.U(
            1180279033,
            """UPDATE NibpRecordEntity SET refCode=?, drugsInCourse=?, comments=?, conclusion=?, systolicPressureResult=?,
                    |meanPressureResult=?, diastolicPressureResult=?, presentedResult=? WHERE id=?""".trimMargin(),
            9
        ) {
            bindString(0, refCode)
            bindString(1, drugsInCourse)
            bindString(2, comments)
            bindString(3, conclusion)
            bindString(4, systolicPressureResult)
            bindString(5, meanPressureResult)
            bindString(6, diastolicPressureResult)
            bindLong(7, presentedResult)
            bindString(8, id.toString())
        }
        notifyQueries(1180279033) { emit -> emit("NibpRecordEntity") }
    }

    /**
     * Writes deleted and lastModified along with the data columns, so the timestamp is whatever
     * the caller supplies. Nothing here generates it.
     */
    fun updateEstablishment(
        name: String,
        address: String?,
        cnpj: String?,
        legalName: String?,
        phone: String?,
        lastModified: Long,
        deleted: Boolean,
        logoUrl: String?,
        id: UUID,
    ) {
        driver.U(
            695230904,
            """UPDATE EstablishmentEntity SET name=?, address=?, cnpj=?, legalName=?, phone=?, lastModified=?,
                    |deleted=?, logoUrl=? WHERE id=?""".trimMargin(),
            9
        ) {
            bindString(0, name)
            bindString(1, address)
            bindString(2, cnpj)
            bindString(3, legalName)
            bindString(4, phone)
            bindLong(5, lastModified)
            // Writing false here clears a flag set earlier by updateDeleteStatusFromEstablishment.
            bindBoolean(6, deleted)
            bindString(7, logoUrl)
            bindString(8, id.toString())
        }
        notifyQueries(695230904) { emit -> emit("EstablishmentEntity") }
    }

    /**
     * Same shape as updateEstablishment: the full row is rewritten, including deleted and
     * lastModified taken from the caller.
     */
    fun updateOwner(
        name: String,
        gender: Gender?,
        refId: String?,
        phoneNumber: String?,
        email: String?,
        address: String?,
        lastModified: Long,
        deleted: Boolean,
        id: UUID,
    ) {
        driver.U(
            1563239252,
            """UPDATE OwnerEntity SET name=?, gender=?, refId=?, phoneNumber=?, email=?, address=?,
                    |lastModified=?, deleted=? WHERE id=?""".trimMargin(),
            9
        ) {
            bindString(0, name)
            // Gender is stored by constant name. A null gender is passed to the bind unchanged.
            bindString(1, gender?.name)
            bindString(2, refId)
            bindString(3, phoneNumber)
            bindString(4, email)
            bindString(5, address)
            bindLong(6, lastModified)
            bindBoolean(7, deleted)
            bindString(8, id.toString())
        }
        notifyQueries(1563239252) { emit -> emit("OwnerEntity") }
    }

    /**
     * Thirteen binds in SET order, with id last at 12. speciesId and breedId are Ints widened to
     * Long, which leaves their values unchanged.
     */
    fun updatePatient(
        name: String,
        ownerName: String?,
        ownerId: UUID?,
        gender: Gender?,
        speciesId: Int?,
        customSpecies: String?,
        breedId: Int?,
        customBreed: String?,
        birthDate: Long?,
        weight: Float?,
        lastModified: Long,
        deleted: Boolean,
        id: UUID,
    ) {
        driver.U(
            -702318746,
            """UPDATE PatientEntity SET name=?, ownerName=?, ownerId=?, gender=?, speciesId=?, customSpecies=?,
                    |breedId=?, customBreed=?, birthDate=?, weight=?, lastModified=?, deleted=? WHERE id=?""".trimMargin(),
            13
        ) {
            bindString(0, name)
            bindString(1, ownerName)
            bindString(2, ownerId?.toString())
            bindString(3, gender?.name)
            bindLong(4, speciesId?.toLong())
            bindString(5, customSpecies)
            bindLong(6, breedId?.toLong())
            bindString(7, customBreed)
            // birthDate is bound as the Long it arrives as, with no conversion.
            bindLong(8, birthDate)
            // weight is widened from Float, so 4.2f binds as 4.199999809265137.
            bindDouble(9, weight?.toDouble())
            bindLong(10, lastModified)
            bindBoolean(11, deleted)
            bindString(12, id.toString())
        }
        notifyQueries(-702318746) { emit -> emit("PatientEntity") }
    }

    /**
     * The SQL fits on one line, so no trimMargin is needed. Eight binds, with id last at index 7.
     */
    fun updateVeterinarian(
        name: String,
        crmv: String?,
        email: String?,
        phone: String?,
        lastModified: Long,
        deleted: Boolean,
        signatureUrl: String?,
        id: UUID,
    ) {
        driver.U(
            -1335393427,
            "UPDATE VeterinarianEntity SET name=?, crmv=?, email=?, phone=?, lastModified=?, deleted=?, signatureUrl=? WHERE id=?",
            8
        ) {
            bindString(0, name)
            bindString(1, crmv)
            bindString(2, email)
            bindString(3, phone)
            bindLong(4, lastModified)
            bindBoolean(5, deleted)
            bindString(6, signatureUrl)
            bindString(7, id.toString())
        }
        notifyQueries(-1335393427) { emit -> emit("VeterinarianEntity") }
    }

    /**
     * The three foreign ids are nullable and stored as UUID text. recordStart, deleted and
     * lastModified are always written.
     */
    fun updateRecord(
        patientId: UUID?,
        establishmentId: UUID?,
        responsibleId: UUID?,
        recordStart: Long,
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.U(
            1284722640,
            "UPDATE RecordEntity SET patientId=?, establishmentId=?, responsibleId=?, recordStart=?, deleted=?, lastModified=? WHERE id=?",
            7
        ) {
            bindString(0, patientId?.toString())
            bindString(1, establishmentId?.toString())
            bindString(2, responsibleId?.toString())
            bindLong(3, recordStart)
            bindBoolean(4, deleted)
            bindLong(5, lastModified)
            bindString(6, id.toString())
        }
        notifyQueries(1284722640) { emit -> emit("RecordEntity") }
    }

    /**
     * Touches only these four columns, leaving lastModified and deleted unchanged.
     */
    fun updateEcgRecord(
        refCode: String?,
        drugs: String?,
        comments: String?,
        requestorId: UUID?,
        id: UUID,
    ) {
        driver.U(
            1962888539,
            "UPDATE EcgRecordEntity SET refCode=?, drugs=?, comments=?, requestorId=? WHERE id=?",
            5
        ) {
            bindString(0, refCode)
            bindString(1, drugs)
            bindString(2, comments)
            bindString(3, requestorId?.toString())
            bindString(4, id.toString())
        }
        notifyQueries(1962888539) { emit -> emit("EcgRecordEntity") }
    }

    /**
     * All seven columns are written, including the caller's lastModified and deleted.
     */
    fun updateEcgReport(
        reportDate: Long,
        cardiologistId: UUID?,
        conclusion: String?,
        comments: String?,
        analysis: EcgReportAnalysis,
        lastModified: Long,
        deleted: Boolean,
        id: UUID,
    ) {
        driver.U(
            1963275838,
            """UPDATE EcgReportEntity SET reportDate=?, cardiologistId=?, conclusion=?, comments=?, analysis=?,
                    | lastModified=?, deleted=? WHERE id=?""".trimMargin(),
            8
        ) {
            bindLong(0, reportDate)
            bindString(1, cardiologistId?.toString())
            bindString(2, conclusion)
            bindString(3, comments)
            // The column holds analysis.toString(). Any change to that type's toString changes
            // what gets stored, and the reading side must accept the same text.
            bindString(4, analysis.toString())
            bindLong(5, lastModified)
            bindBoolean(6, deleted)
            bindString(7, id.toString())
        }
        notifyQueries(1963275838) { emit -> emit("EcgReportEntity") }
    }

    /**
     * Soft delete: the row stays and only the flag and timestamp change. This statement has its
     * own identifier, distinct from updateVeterinarian's, but emits the same table name, so
     * observers of VeterinarianEntity are notified by either.
     */
    fun updateDeleteStatusFromVeterinarian(
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.U(
            -1538317868,
            "UPDATE VeterinarianEntity SET deleted = ?, lastModified = ? WHERE id = ?",
            3
        ) {
            bindBoolean(0, deleted)
            bindLong(1, lastModified)
            bindString(2, id.toString())
        }
        notifyQueries(-1538317868) { emit -> emit("VeterinarianEntity") }
    }

    /**
     * Same soft-delete pattern for PatientEntity. Binds are deleted, then lastModified, then id.
     */
    fun updateDeleteStatusFromPatient(
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.U(
            -307350369,
            "UPDATE PatientEntity SET deleted = ?, lastModified = ? WHERE id = ?",
            3
        ) {
            bindBoolean(0, deleted)
            bindLong(1, lastModified)
            bindString(2, id.toString())
        }
        notifyQueries(-307350369) { emit -> emit("PatientEntity") }
    }

    /**
     * Same soft-delete pattern for OwnerEntity.
     */
    fun updateDeleteStatusFromOwner(
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.U(
            -527967539,
            "UPDATE OwnerEntity SET deleted = ?, lastModified = ? WHERE id = ?",
            3
        ) {
            bindBoolean(0, deleted)
            bindLong(1, lastModified)
            bindString(2, id.toString())
        }
        notifyQueries(-527967539) { emit -> emit("OwnerEntity") }
    }

    /**
     * Same soft-delete pattern for EstablishmentEntity.
     */
    fun updateDeleteStatusFromEstablishment(
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.U(
            -1300459471,
            "UPDATE EstablishmentEntity SET deleted = ?, lastModified = ? WHERE id = ?",
            3
        ) {
            bindBoolean(0, deleted)
            bindLong(1, lastModified)
            bindString(2, id.toString())
        }
        notifyQueries(-1300459471) { emit -> emit("EstablishmentEntity") }
    }

    /**
     * Same soft-delete pattern for RecordEntity.
     */
    fun updateDeleteStatusFromRecord(
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.U(
            881821559,
            "UPDATE RecordEntity SET deleted = ?, lastModified = ? WHERE id = ?",
            3
        ) {
            bindBoolean(0, deleted)
            bindLong(1, lastModified)
            bindString(2, id.toString())
        }
        notifyQueries(881821559) { emit -> emit("RecordEntity") }
    }

    /**
     * Same soft-delete pattern for EcgReportEntity.
     */
    fun updateDeleteStatusFromEcgReport(
        deleted: Boolean,
        lastModified: Long,
        id: UUID,
    ) {
        driver.U(
            -724203209,
            "UPDATE EcgReportEntity SET deleted = ?, lastModified = ? WHERE id = ?",
            3
        ) {
            bindBoolean(0, deleted)
            bindLong(1, lastModified)
            bindString(2, id.toString())
        }
        notifyQueries(-724203209) { emit -> emit("EcgReportEntity") }
    }

    /**
     * getBoolean(0)!! throws NullPointerException if the first column comes back null.
     */
    fun veterinarianExists(id: UUID): Query =
        VeterinarianExistsQuery(id) { cursor -> cursor.getBoolean(0)!! }

    /**
     * Each row is reduced to id and lastModified only. orgId may be null and is forwarded
     * unchanged to the overload that takes the mapper.
     */
    fun getEstablishmentSyncList(orgId: UUID?): Query = getEstablishmentSyncList(orgId) { id,
        lastModified ->
        EstablishmentSyncListSelect(id, lastModified)
    }

    fun getOwnerSyncList(orgId: UUID?): Query = getOwnerSyncList(orgId) { id, lastModified ->
        OwnerSyncListSelect(id, lastModified)
    }

    fun getPatientSyncList(orgId: UUID?): Query = getPatientSyncList(orgId) { id, lastModified ->
        PatientSyncListSelect(id, lastModified)
    }

    /**
     * recordType is forwarded together with orgId. Rows still carry only id and lastModified.
     */
    fun getRecordSyncList(orgId: UUID?, recordType: RecordType): Query = getRecordSyncList(orgId, 
            recordType) { id, lastModified ->
        RecordSyncListSelect(id, lastModified)
    }

    fun getVeterinarianSyncList(orgId: UUID?): Query = getVeterinarianSyncList(orgId) { id, lastModified ->
        VeterinarianSyncListSelect(id, lastModified)
    }

    /**
     * The mapper receives 27 columns in select order. Only expr0 and expr6 are asserted non-null,
     * so a null in either throws NullPointerException while mapping. Every other column may be
     * null.
     */
    fun listAllNonDeletedAnestheticRecords(recordOrgId: UUID?): Query =
        listAllNonDeletedAnestheticRecords(recordOrgId, mapper = { expr0, expr1, expr2,
                expr3, expr4, expr5, expr6, expr7, expr8, expr9, expr10, expr11, expr12, expr13, expr14, expr15,
                expr16, expr17, expr18, expr19, expr20, expr21, expr22, expr23, expr24, expr25, expr26 ->
            NonDeletedAnestheticRecordsSelect(
                expr0!!,
                expr1,
                expr2,
                expr3,
                expr4,
                expr5,
                expr6!!,
                expr7,
                expr8,
                expr9,
                expr10,
                expr11,
                expr12,
                expr13,
                expr14,
                expr15,
                expr16,
                expr17,
                expr18,
                expr19,
                expr20,
                expr21,
                expr22,
                expr23,
                expr24,
                expr25,
                expr26
            )
        })

    /**
     * Ten columns, with expr0, expr6 and expr9 asserted non-null. loadAllEcgRecords, loadEcgRecord
     * and loadEcgRecords use the same positions.
     */
    fun listAllNonDeletedEcgRecords(recordOrgId: UUID?): Query = listAllNonDeletedEcgRecords(recordOrgId,
            mapper = { expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8, expr9 ->
        NonDeletedEcgRecordsSelect(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6!!,
            expr7,
            expr8,
            expr9!!
        )
    })

    fun listAllNonDeletedEstablishments(orgId: UUID?): Query = listAllNonDeletedEstablishments(orgId) {
            // Nine columns, with expr0, expr1 and expr3 asserted non-null. Keep these positions
            // aligned with the select's column order.
            expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8 ->
        NonDeletedEstablishmentsSelect(
            expr0!!,
            expr1!!,
            expr2,
            expr3!!,
            expr4,
            expr5,
            expr6,
            expr7,
            expr8
        )
    }

    /**
     * Eleven columns, with expr0, expr7 and expr10 asserted non-null. The other NIBP loaders use
     * the same positions.
     */
    fun listAllNonDeletedNibpRecords(recordOrgId: UUID?): Query = listAllNonDeletedNibpRecords(recordOrgId,
            mapper = { expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8, expr9, expr10
                ->
        NonDeletedNibpRecordsSelect(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7!!,
            expr8,
            expr9,
            expr10!!
        )
    })

    /**
     * Ten columns, with expr0, expr1 and expr3 asserted non-null, as in loadOwner and loadOwners.
     */
    fun listAllNonDeletedOwners(orgId: UUID?): Query = listAllNonDeletedOwners(orgId) { expr0, expr1,
            expr2, expr3, expr4, expr5, expr6, expr7, expr8, expr9 ->
        NonDeletedOwnersSelect(
            expr0!!,
            expr1!!,
            expr2,
            expr3!!,
            expr4,
            expr5,
            expr6,
            expr7,
            expr8,
            expr9
        )
    }

    /**
     * Fourteen columns, with expr0, expr1, expr4 and expr13 asserted non-null. A null in any of
     * those throws NullPointerException while mapping.
     */
    fun listAllNonDeletedPatients(orgId: UUID?): Query = listAllNonDeletedPatients(orgId)
            { expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8, expr9, expr10, expr11, expr12, expr13 ->
        NonDeletedPatientsSelect(
            expr0!!,
            expr1!!,
            expr2,
            expr3,
            expr4!!,
            expr5,
            expr6,
            expr7,
            expr8,
            expr9,
            expr10,
            expr11,
            expr12,
            expr13!!
        )
    }

    /**
     * Eight columns. Only expr0 and expr1 are asserted non-null.
     */
    fun listAllNonDeletedVeterinarians(orgId: UUID?): Query =
            listAllNonDeletedVeterinarians(orgId) { expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7 ->
        NonDeletedVeterinariansSelect(
            expr0!!,
            expr1!!,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7
        )
    }

    /**
     * 31 columns against the 27 of listAllNonDeletedAnestheticRecords. Only expr0 and expr6 are
     * still asserted non-null.
     */
    fun loadAllAnestheticRecords(orgId: UUID?): Query = loadAllAnestheticRecords(orgId, mapper = {
            expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8, expr9, expr10, expr11, expr12, expr13,
            expr14, expr15, expr16, expr17, expr18, expr19, expr20, expr21, expr22, expr23, expr24, expr25, expr26,
            expr27, expr28, expr29, expr30 ->
        AllAnestheticRecordsSelect(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6!!,
            expr7,
            expr8,
            expr9,
            expr10,
            expr11,
            expr12,
            expr13,
            expr14,
            expr15,
            expr16,
            expr17,
            expr18,
            expr19,
            expr20,
            expr21,
            expr22,
            expr23,
            expr24,
            expr25,
            expr26,
            expr27,
            expr28,
            expr29,
            expr30
        )
    })

    fun loadAllEcgRecords(orgId: UUID?): Query = loadAllEcgRecords(orgId, mapper = {
            expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8, expr9 ->
        AllEcgRecordsSelect(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6!!,
            expr7,
            expr8,
            expr9!!
        )
    })

    /**
     * Nine columns, with expr0, expr1, expr2 and expr7 asserted non-null. All the ECG report
     * loaders share these positions.
     */
    fun loadAllEcgReports(orgId: UUID?): Query = loadAllEcgReports(orgId, mapper = {
            expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8 ->
        AllEcgReportsSelect(
            expr0!!,
            expr1!!,
            expr2!!,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7!!,
            expr8
        )
    })

    /**
     * Ten columns here, one more than listAllNonDeletedEstablishments. The non-null positions 0, 1
     * and 3 are unchanged.
     */
    fun loadAllEstablishments(orgId: UUID?): Query = loadAllEstablishments(orgId) { expr0, expr1, expr2,
            expr3, expr4, expr5, expr6, expr7, expr8, expr9 ->
        AllEstablishmentsSelect(
            expr0!!,
            expr1!!,
            expr2,
            expr3!!,
            expr4,
            expr5,
            expr6,
            expr7,
            expr8,
            expr9
        )
    }

    fun loadAllNibpRecords(orgId: UUID?): Query = loadAllNibpRecords(orgId, mapper = {
            expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8, expr9, expr10 ->
        AllNibpRecordsSelect(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7!!,
            expr8,
            expr9,
            expr10!!
        )
    })

    fun loadAllOwners(orgId: UUID?): Query = loadAllOwners(orgId) { expr0, expr1, expr2, expr3, expr4,
            expr5, expr6, expr7, expr8, expr9 ->
        AllOwnersSelect(
            expr0!!,
            expr1!!,
            expr2,
            expr3!!,
            expr4,
            expr5,
            expr6,
            expr7,
            expr8,
            expr9
        )
    }

    fun loadAllPatients(orgId: UUID?): Query = loadAllPatients(orgId) { expr0, expr1, expr2, expr3, expr4,
            expr5, expr6, expr7, expr8, expr9, expr10, expr11, expr12, expr13 ->
        AllPatientsSelect(
            expr0!!,
            expr1!!,
            expr2,
            expr3,
            expr4!!,
            expr5,
            expr6,
            expr7,
            expr8,
            expr9,
            expr10,
            expr11,
            expr12,
            expr13!!
        )
    }

    /**
     * Nine columns, one more than listAllNonDeletedVeterinarians. Only expr0 and expr1 are
     * asserted non-null.
     */
    fun loadAllVeterinarians(orgId: UUID?): Query = loadAllVeterinarians(orgId) { expr0, expr1, expr2,
            expr3, expr4, expr5, expr6, expr7, expr8 ->
        AllVeterinariansSelect(
            expr0!!,
            expr1!!,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7,
            expr8
        )
    }

    /**
     * 25 columns, with expr0 and expr5 asserted non-null. These positions differ from the list
     * queries, which assert expr6.
     */
    fun loadAnestheticRecord(id: UUID): Query = loadAnestheticRecord(id) { expr0, expr1, expr2, expr3,
            expr4, expr5, expr6, expr7, expr8, expr9, expr10, expr11, expr12, expr13, expr14, expr15, expr16, expr17,
            expr18, expr19, expr20, expr21, expr22, expr23, expr24 ->
        AnestheticRecord(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5!!,
            expr6,
            expr7,
            expr8,
            expr9,
            expr10,
            expr11,
            expr12,
            expr13,
            expr14,
            expr15,
            expr16,
            expr17,
            expr18,
            expr19,
            expr20,
            expr21,
            expr22,
            expr23,
            expr24
        )
    }

    /**
     * 53 columns in select order. Only expr0 and expr8 are asserted non-null. Inserting a column
     * shifts every later exprN, including the asserted one.
     */
    fun loadAnestheticRecordItem(id: UUID): Query = loadAnestheticRecordItem(id)
            { expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8, expr9, expr10, expr11, expr12, expr13,
            expr14, expr15, expr16, expr17, expr18, expr19, expr20, expr21, expr22, expr23, expr24, expr25, expr26,
            expr27, expr28, expr29, expr30, expr31, expr32, expr33, expr34, expr35, expr36, expr37, expr38, expr39,
            expr40, expr41, expr42, expr43, expr44, expr45, expr46, expr47, expr48, expr49, expr50, expr51, expr52 ->
        AnestheticRecordItem(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7,
            expr8!!,
            expr9,
            expr10,
            expr11,
            expr12,
            expr13,
            expr14,
            expr15,
            expr16,
            expr17,
            expr18,
            expr19,
            expr20,
            expr21,
            expr22,
            expr23,
            expr24,
            expr25,
            expr26,
            expr27,
            expr28,
            expr29,
            expr30,
            expr31,
            expr32,
            expr33,
            expr34,
            expr35,
            expr36,
            expr37,
            expr38,
            expr39,
            expr40,
            expr41,
            expr42,
            expr43,
            expr44,
            expr45,
            expr46,
            expr47,
            expr48,
            expr49,
            expr50,
            expr51,
            expr52
        )
    }

    /**
     * Same 25-column shape and non-null positions as loadAnestheticRecord, applied to each id in
     * the collection.
     */
    fun loadAnestheticRecords(id: Collection<UUID>): Query = loadAnestheticRecords(id)
            { expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8, expr9, expr10, expr11, expr12, expr13,
            expr14, expr15, expr16, expr17, expr18, expr19, expr20, expr21, expr22, expr23, expr24 ->
        AnestheticRecords(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5!!,
            expr6,
            expr7,
            expr8,
            expr9,
            expr10,
            expr11,
            expr12,
            expr13,
            expr14,
            expr15,
            expr16,
            expr17,
            expr18,
            expr19,
            expr20,
            expr21,
            expr22,
            expr23,
            expr24
        )
    }

    fun loadEcgRecord(id: UUID): Query = loadEcgRecord(id) { expr0, expr1, expr2, expr3, expr4, expr5,
            expr6, expr7, expr8, expr9 ->
        EcgRecord(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6!!,
            expr7,
            expr8,
            expr9!!
        )
    }

    /**
     * 21 columns, with expr0 and expr8 asserted non-null.
     */
    fun loadEcgRecordItem(id: UUID): Query = loadEcgRecordItem(id)
            { expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8, expr9, expr10, expr11, expr12, expr13,
            expr14, expr15, expr16, expr17, expr18, expr19, expr20 ->
        EcgRecordItem(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7,
            expr8!!,
            expr9,
            expr10,
            expr11,
            expr12,
            expr13,
            expr14,
            expr15,
            expr16,
            expr17,
            expr18,
            expr19,
            expr20
        )
    }

    fun loadEcgRecords(id: Collection<UUID>): Query = loadEcgRecords(id) { expr0, expr1, expr2, expr3,
            expr4, expr5, expr6, expr7, expr8, expr9 ->
        EcgRecords(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6!!,
            expr7,
            expr8,
            expr9!!
        )
    }

    fun loadEcgReport(id: UUID): Query = loadEcgReport(id) { expr0, expr1, expr2, expr3, expr4, expr5,
            expr6, expr7, expr8 ->
        EcgReport(
            expr0!!,
            expr1!!,
            expr2!!,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7!!,
            expr8
        )
    }

    fun loadEcgReports(id: Collection<UUID>): Query = loadEcgReports(id) { expr0, expr1, expr2, expr3,
            expr4, expr5, expr6, expr7, expr8 ->
        EcgReports(
            expr0!!,
            expr1!!,
            expr2!!,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7!!,
            expr8
        )
    }

    /**
     * Rows are chosen by examId rather than their own id. The nine-column shape matches
     * loadEcgReport.
     */
    fun loadEcgReportsFromExam(examId: UUID): Query = loadEcgReportsFromExam(examId)
            { expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8 ->
        EcgReportsFromExam(
            expr0!!,
            expr1!!,
            expr2!!,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7!!,
            expr8
        )
    }

    fun loadEstablishment(id: UUID): Query = loadEstablishment(id) { expr0, expr1, expr2, expr3, expr4,
            expr5, expr6, expr7, expr8, expr9 ->
        Establishment(
            expr0!!,
            expr1!!,
            expr2,
            expr3!!,
            expr4,
            expr5,
            expr6,
            expr7,
            expr8,
            expr9
        )
    }

    fun loadEstablishments(id: Collection<UUID>): Query = loadEstablishments(id)
            { expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8 ->
        Establishments(
            expr0!!,
            expr1!!,
            expr2,
            expr3!!,
            expr4,
            expr5,
            expr6,
            expr7,
            expr8
        )
    }

    fun loadNibpRecord(id: UUID): Query = loadNibpRecord(id) { expr0, expr1, expr2, expr3, expr4, expr5,
            expr6, expr7, expr8, expr9, expr10 ->
        NibpRecord(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7!!,
            expr8,
            expr9,
            expr10!!
        )
    }

    /**
     * 19 columns, with expr0 and expr8 asserted non-null.
     */
    fun loadNibpRecordItem(id: UUID): Query = loadNibpRecordItem(id)
            { expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8, expr9, expr10, expr11, expr12, expr13,
            expr14, expr15, expr16, expr17, expr18 ->
        NibpRecordItem(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7,
            expr8!!,
            expr9,
            expr10,
            expr11,
            expr12,
            expr13,
            expr14,
            expr15,
            expr16,
            expr17,
            expr18
        )
    }

    fun loadNibpRecords(id: Collection<UUID>): Query = loadNibpRecords(id) { expr0, expr1, expr2, expr3,
            expr4, expr5, expr6, expr7, expr8, expr9, expr10 ->
        NibpRecords(
            expr0!!,
            expr1,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7!!,
            expr8,
            expr9,
            expr10!!
        )
    }

    fun loadOwner(id: UUID): Query = loadOwner(id) { expr0, expr1, expr2, expr3, expr4, expr5, expr6,
            expr7, expr8, expr9 ->
        Owner(
            expr0!!,
            expr1!!,
            expr2,
            expr3!!,
            expr4,
            expr5,
            expr6,
            expr7,
            expr8,
            expr9
        )
    }

    fun loadOwners(id: Collection<UUID>): Query = loadOwners(id)
            { expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8, expr9 ->
        Owners(
            expr0!!,
            expr1!!,
            expr2,
            expr3!!,
            expr4,
            expr5,
            expr6,
            expr7,
            expr8,
            expr9
        )
    }

    fun loadPatient(id: UUID): Query = loadPatient(id) { expr0, expr1, expr2, expr3, expr4, expr5, expr6,
            expr7, expr8, expr9, expr10, expr11, expr12, expr13 ->
        Patient(
            expr0!!,
            expr1!!,
            expr2,
            expr3,
            expr4!!,
            expr5,
            expr6,
            expr7,
            expr8,
            expr9,
            expr10,
            expr11,
            expr12,
            expr13!!
        )
    }

    /**
     * Fifteen columns: the fourteen of loadPatient with the same non-null positions, plus a
     * trailing expr14 that may be null.
     */
    fun loadPatientItem(patientId: UUID): Query = loadPatientItem(patientId)
            { expr0, expr1, expr2, expr3, expr4, expr5, expr6, expr7, expr8, expr9, expr10, expr11, expr12, expr13,
            expr14 ->
        PatientItem(
            expr0!!,
            expr1!!,
            expr2,
            expr3,
            expr4!!,
            expr5,
            expr6,
            expr7,
            expr8,
            expr9,
            expr10,
            expr11,
            expr12,
            expr13!!,
            expr14
        )
    }

    fun loadPatients(id: Collection<UUID>): Query = loadPatients(id) { expr0, expr1, expr2, expr3, expr4,
            expr5, expr6, expr7, expr8, expr9, expr10, expr11, expr12, expr13 ->
        Patients(
            expr0!!,
            expr1!!,
            expr2,
            expr3,
            expr4!!,
            expr5,
            expr6,
            expr7,
            expr8,
            expr9,
            expr10,
            expr11,
            expr12,
            expr13!!
        )
    }

    /**
     * Eight columns, with expr0 and expr1 asserted non-null, one fewer than loadAllVeterinarians.
     */
    fun loadVeterinarian(id: UUID): Query = loadVeterinarian(id) { expr0, expr1, expr2, expr3, expr4,
            expr5, expr6, expr7 ->
        Veterinarian(
            expr0!!,
            expr1!!,
            expr2,
            expr3,
            expr4,
            expr5,
            expr6,
            expr7
        )
    }

}
