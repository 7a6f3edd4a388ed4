/*
 * Builds an EcgRecordEntityItem from 26 values. The vararg invoke checks the count, casts each
 * slot by position and forwards to the typed invoke. The typed invoke hands the values unchanged
 * to the constructor. The class holds no state, and one shared INSTANCE is exposed through the
 * companion object.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.Lambda

import vet.inpulse.core.models.model.RecordType

/**
 * FunctionN is used because 26 parameters exceed the fixed Function interfaces. The arity 26 must
 * equal both the require check and the typed parameter count.
 */
internal class LoadEcgRecordItemLambda2 : Lambda<EcgRecordEntityItem>(26), FunctionN<EcgRecordEntityItem> {
    public override fun invoke(vararg args: Any?): EcgRecordEntityItem {
        // A wrong-sized array fails here with IllegalArgumentException, before any cast is tried.
        require(args.size == 26) { "Expected 26 arguments" }
        // args[1] and args[2] are cast to non-null types, so a null there throws. args[3] goes
        // through Number, so an Int 7 becomes 7L, but a null still throws. Every other slot
        // accepts null, yet a value of another type throws ClassCastException.
        return invoke(args[0] as String?, args[1] as UUID, args[2] as RecordType,
                (args[3] as Number).toLong(), args[4] as UUID?, args[5] as UUID?, args[6] as UUID?, args[7] as
                String?, args[8] as String?, args[9] as String?, args[10] as UUID?, args[11] as Int?, args[12] as
                Int?, args[13] as String?, args[14] as String?, args[15] as String?, args[16] as String?, args[17] as
                String?, args[18] as String?, args[19] as String?, args[20] as String?, args[21] as String?, args[22] as Long?, args[23] as Long?, args[24] as Long?, args[25] as Long?)
    }

    /**
     * The order of parameters must match the cursor column order used by LoadEcgRecordItemLambda1.
     * Swapping any of the adjacent String? or Long? parameters would compile but misplace the
     * data.
     */
    public fun invoke(
        lab_number: String?,
        id_: UUID,
        recordType: RecordType,
        record_changed: Long,
        record_establishment: UUID?,
        record_organization: UUID?,
        record_patient: UUID?,
        patient_name: String?,
        patient_cnc: String?,
        replyName: String?,
        patient_organization: UUID?,
        patient_species: Int?,
        patient_breed: Int?,
        organization_name: String?,
        establishment_name: String?,
        establishment_name_short: String?,
        user_username: String?,
        user_first_name: String?,
        user_last_name: String?,
        user_email: String?,
        user_job_title: String?,
        user_phone_number: String?,
        user_role: Long?,
        user_deleted: Long?,
        pna_deleted: Long?,
        vsr_deleted: Long?,
    ): EcgRecordEntityItem = EcgRecordEntityItem(lab_number,
            id_, recordType, record_changed, record_establishment, record_organization, record_patient,
            patient_name, patient_cnc, replyName, patient_organization, patient_species,
            patient_breed, organization_name, establishment_name, establishment_name_short, user_username,
            user_first_name, user_last_name, user_email, user_job_title, user_phone_number, user_role, user_deleted,
            pna_deleted, vsr_deleted)

    companion object {
        // @JvmField exposes the singleton as a static field for Java callers.
        @JvmField
        val INSTANCE = LoadEcgRecordItemLambda2()
    }
}
