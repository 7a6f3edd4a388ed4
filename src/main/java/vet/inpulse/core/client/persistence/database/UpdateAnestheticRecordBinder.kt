/*
 * Binds the values of an anesthetic-record update to a prepared statement. The twenty-three
 * optional fields take parameter indexes 0 to 22 in declaration order, and the record id goes last
 * at index 23. Typed values such as enums, UUIDs, Ints and Floats are first turned into column
 * values by the adapters in queries. Plain strings and the Long end time are bound unchanged. The
 * values are held from construction and bound each time invoke runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

private class UpdateAnestheticRecordBinder(
    private val anesthesiaEnd: kotlin.Long?,
    private val anestheticInductionMedication: kotlin.String?,
    private val asaClassification: vet.inpulse.core.models.model.ASA?,
    private val auxiliary1Id: java.util.UUID?,
    private val auxiliary2Id: java.util.UUID?,
    private val cardiacFrequency: kotlin.Int?,
    private val crt: kotlin.Float?,
    private val hoursInFasting: kotlin.Int?,
    private val hydrationLevel: vet.inpulse.core.models.model.Hydration?,
    private val painScale: vet.inpulse.core.models.model.Pain?,
    private val postAnestheticComments: kotlin.String?,
    private val postAnestheticMedication: kotlin.String?,
    private val preEvalDrugs: kotlin.String?,
    private val preEvalExams: kotlin.String?,
    private val preanestheticMedication: kotlin.String?,
    private val procedureDescription: kotlin.String?,
    private val refCode: kotlin.String?,
    private val regionalBlock: kotlin.String?,
    private val respiratoryFrequency: kotlin.Int?,
    private val state: vet.inpulse.core.models.model.PatientState?,
    private val surgeonId: java.util.UUID?,
    private val temperature: kotlin.Float?,
    private val ventilation: vet.inpulse.core.models.model.Ventilation?,
    private val queries: SynchronizableQueries,
    private val id: java.util.UUID,
) : Function1<SqlPreparedStatement, kotlin.Unit> {
    /**
     * Only binding happens here, with no range or consistency checks, so values such as
     * temperature or cardiac frequency reach the statement as given.
     */
    override fun invoke(statement: SqlPreparedStatement) {
        // Plain nullable values are bound directly, so a null binds SQL NULL at that index.
        statement.bindLong(0, anesthesiaEnd)
        statement.bindString(1, anestheticInductionMedication)
        // Enum and integer fields go through their adapter; a null field skips the adapter.
        statement.bindLong(2, asaClassification?.let {
            queries.AnestheticRecordEntityAdapter.asaClassificationAdapter.encode(it)
        })
        // The auxiliary UUIDs are encoded to strings by their own adapters before binding; a null
        // UUID binds NULL without calling the adapter.
        statement.bindString(3, auxiliary1Id?.let { queries.AnestheticRecordEntityAdapter.auxiliary1IdAdapter.encode(it) })
        statement.bindString(4, auxiliary2Id?.let { queries.AnestheticRecordEntityAdapter.auxiliary2IdAdapter.encode(it) })
        statement.bindLong(5, cardiacFrequency?.let {
            queries.AnestheticRecordEntityAdapter.cardiacFrequencyAdapter.encode(it)
        })
        // The Float crt goes through its adapter and is bound with bindDouble; the same pattern
        // applies to temperature at index 21.
        statement.bindDouble(6, crt?.let { queries.AnestheticRecordEntityAdapter.crtAdapter.encode(it) })
        statement.bindLong(7, hoursInFasting?.let {
            queries.AnestheticRecordEntityAdapter.hoursInFastingAdapter.encode(it)
        })
        statement.bindLong(8, hydrationLevel?.let {
            queries.AnestheticRecordEntityAdapter.hydrationLevelAdapter.encode(it)
        })
        statement.bindLong(9, painScale?.let { queries.AnestheticRecordEntityAdapter.painScaleAdapter.encode(it) })
        // Indexes 10 to 17 are free-text fields bound as strings without any adapter.
        statement.bindString(10, postAnestheticComments)
        statement.bindString(11, postAnestheticMedication)
        statement.bindString(12, preEvalDrugs)
        statement.bindString(13, preEvalExams)
        statement.bindString(14, preanestheticMedication)
        statement.bindString(15, procedureDescription)
        statement.bindString(16, refCode)
        statement.bindString(17, regionalBlock)
        statement.bindLong(18, respiratoryFrequency?.let {
            queries.AnestheticRecordEntityAdapter.respiratoryFrequencyAdapter.encode(it)
        })
        // The enum-like fields state, hydrationLevel, painScale, ventilation and asaClassification
        // are bound as longs, so each adapter maps a value to an integer. Changing an adapter
        // mapping changes what is stored for existing enum values.
        statement.bindLong(19, state?.let { queries.AnestheticRecordEntityAdapter.stateAdapter.encode(it) })
        statement.bindString(20, surgeonId?.let { queries.AnestheticRecordEntityAdapter.surgeonIdAdapter.encode(it) })
        statement.bindDouble(21, temperature?.let { queries.AnestheticRecordEntityAdapter.temperatureAdapter.encode(it) })
        statement.bindLong(22, ventilation?.let {
            queries.AnestheticRecordEntityAdapter.ventilationAdapter.encode(it)
        })
        // The id is the only non-null value and is always encoded. Every index must stay in step
        // with the parameter order of the statement, since a shifted index would write a value
        // into a different column.
        statement.bindString(23, queries.AnestheticRecordEntityAdapter.idAdapter.encode(id))
    }
}
