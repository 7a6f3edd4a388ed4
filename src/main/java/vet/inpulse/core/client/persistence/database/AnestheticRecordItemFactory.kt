/*
 * Builds AnestheticRecordEntityItem values from 26 values, given either as an untyped vararg array
 * or as typed named parameters. The vararg form checks the count, casts each position and forwards
 * to the typed form, which hands every value to the constructor in the same order.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import kotlin.jvm.functions.FunctionN

import vet.inpulse.core.models.model.RecordType

internal object AnestheticRecordItemFactory : FunctionN<AnestheticRecordEntityItem> {
    override val arity: Int
        get() = 26

    public override fun invoke(vararg args: Any?): AnestheticRecordEntityItem {
        // A wrong count fails here with IllegalArgumentException before any cast runs.
        require(args.size == 26) { "Expected 26 arguments" }
        // Positions 1, 2 and 3 are non-null casts, so a null there throws; the timestamp takes any
        // Number, so an Int 5 becomes 5L. Any other type mismatch, such as a Long at the species
        // position 11, throws ClassCastException.
        return this(args[0] as String?, args[1] as UUID, args[2] as RecordType, (args[3] as Number).toLong(),
                args[4] as UUID?, args[5] as UUID?, args[6] as UUID?, args[7] as String?, args[8] as String?,
                args[9] as String?, args[10] as UUID?, args[11] as Int?, args[12] as Int?, args[13] as String?,
                args[14] as String?, args[15] as String?, args[16] as String?, args[17] as String?,
                args[18] as String?, args[19] as String?, args[20] as String?, args[21] as String?,
                args[22] as Long?, args[23] as Long?, args[24] as Long?, args[25] as Long?)
    }

    public operator fun
            invoke(cursor_id: String?, id: UUID, recordType: RecordType, timestamp: Long, establishmentId: UUID?,
            orgId: UUID?, patientId: UUID?, firstName: String?, lastName: String?, ownerEmail: String?,
            ownerOrgId: UUID?, species: Int?, breed: Int?, anaesthesiaTechnique: String?,
            anaesthesiaProtocol: String?, evaluationScale: String?, anaestheticDrugs: String?, muscleRelaxant: String?,
            benzodiazepines: String?, induction: String?, maintenance: String?, recovery: String?, asa: Long?,
            cooperation: Long?, temperament: Long?, mucousMembranes: Long?) = AnestheticRecordEntityItem(cursor_id, id,
            recordType, timestamp, establishmentId, orgId, patientId, firstName, lastName, ownerEmail, ownerOrgId,
            species, breed, anaesthesiaTechnique, anaesthesiaProtocol, evaluationScale, anaestheticDrugs,
            muscleRelaxant, benzodiazepines, induction, maintenance, recovery, asa, cooperation, temperament,
            mucousMembranes)
}
