/*
 * Builds an AnestheticRecordView from 32 values that are already decoded into typed Kotlin values.
 * The vararg invoke takes the values as an untyped array, checks the count, casts each one by
 * position and forwards them to the typed invoke. The typed invoke passes them, in the same order,
 * to the view constructor. The class holds no state, and one shared INSTANCE is exposed through
 * the companion object.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import kotlin.jvm.functions.FunctionN
import kotlin.jvm.internal.Lambda

import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.RecordType
import vet.inpulse.core.models.model.Ventilation

/**
 * FunctionN is needed because 32 parameters is more than the fixed Function0 to Function22
 * interfaces allow. The arity 32 given to Lambda must stay equal to the require check and to the
 * typed parameter count.
 */
internal class LoadAnestheticRecordsLambda2 : Lambda<AnestheticRecordView>(32), FunctionN<AnestheticRecordView> {
    override fun invoke(vararg args: Any?): AnestheticRecordView {
        // A wrong count fails here with IllegalArgumentException, before any cast runs.
        require(args.size == 32) { "Expected 32 arguments" }
        // Casts are strictly positional, so args[i] must hold the type of parameter i. args[0] and
        // args[24] are cast to non-null types, so a null there throws. Indexes 29 and 31 go
        // through Number, so an Int 5 becomes 5L. Index 30 must be a real Boolean. A value of the
        // wrong type throws ClassCastException.
        return invoke(args[0] as UUID, args[1] as Long?, args[2] as String?, args
                [3] as ASA?, args[4] as UUID?, args[5] as UUID?, args[6] as Int?, args
                [7] as Float?, args[8] as Int?, args[9] as Hydration?, args[10] as Pain?, args
                [11] as String?, args[12] as String?, args[13] as String?, args[14] as String?, args
                [15] as String?, args[16] as String?, args[17] as String?, args[18] as String?, args
                [19] as Int?, args[20] as PatientState?, args[21] as UUID?, args[22] as Float?, args
                [23] as Ventilation?, args[24] as RecordType, args[25] as UUID?, args[26] as UUID?, args
                [27] as UUID?, args[28] as UUID?, (args[29] as Number).toLong(), args[30] as
                Boolean, (args[31] as Number).toLong())
    }

    /**
     * Forwards every argument unchanged, in declared order. Reordering parameters here or in
     * AnestheticRecordView would silently swap same-typed fields, such as the many String? pna_
     * values.
     */
    public fun invoke(
        id_: UUID,
        timestamp: Long?,
        protocol_name: String?,
        asa: ASA?,
        hps_approach: UUID?,
        hps_technique: UUID?,
        hps_duration: Int?,
        hps_refill: Float?,
        hps_processing: Int?,
        hydration: Hydration?,
        pain: Pain?,
        pna_tracheal_intubation: String?,
        pna_tracheal_catheter: String?,
        pna_induction: String?,
        pna_induction_drug: String?,
        pna_induction_dose: String?,
        pna_induction_time: String?,
        pna_sedation: String?,
        pna_sedation_drug: String?,
        pna_respiratory_frequency: Int?,
        state: PatientState?,
        state_body_position: UUID?,
        state_temperature: Float?,
        state_ventilation: Ventilation?,
        recordType: RecordType,
        record_organization: UUID?,
        record_establishment: UUID?,
        record_requestor: UUID?,
        record_patient: UUID?,
        record_created: Long,
        record_deleted: Boolean,
        record_anonymized: Long,
    ): AnestheticRecordView = AnestheticRecordView(id_,
            timestamp, protocol_name, asa, hps_approach, hps_technique, hps_duration, hps_refill, hps_processing,
            hydration, pain, pna_tracheal_intubation, pna_tracheal_catheter, pna_induction, pna_induction_drug,
            pna_induction_dose, pna_induction_time, pna_sedation, pna_sedation_drug, pna_respiratory_frequency, state,
            state_body_position, state_temperature, state_ventilation, recordType, record_organization,
            record_establishment, record_requestor, record_patient, record_created, record_deleted,
            record_anonymized)

    companion object {
        // @JvmField makes INSTANCE a static field, so Java callers read it directly without a
        // getter.
        @JvmField
        val INSTANCE = LoadAnestheticRecordsLambda2()
    }
}
