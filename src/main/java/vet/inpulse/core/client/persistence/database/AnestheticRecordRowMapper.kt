/*
 * Builds one AnestheticRecordView from a row of a joined anesthetic-record query. It reads 32
 * columns by position and hands them, in the same order, to the injected mapper. Adapter-backed
 * columns among 0–23 are decoded with AnestheticRecordEntityAdapter, those among 24–28 with
 * RecordEntityAdapter, and all others are passed as read. Column index, adapter and mapper
 * parameter must stay aligned, so adding or moving a column means changing all three together.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.RecordType
import vet.inpulse.core.models.model.Ventilation
import app.cash.sqldelight.db.SqlCursor

/**
 * `queries` only supplies the adapters, while `mapper` decides which object is built from the
 * decoded values. The class implements the `(SqlCursor) -> Any?` function type, so it can be
 * handed over wherever such a row function is expected.
 */
internal class AnestheticRecordRowMapper(
    private val mapper:
        (
            id: UUID,
            version: Long?,
            examObservations: String?,
            examASAClassification: ASA?,
            examAuxiliary1Id: UUID?,
            examAuxiliary2Id: UUID?,
            examCardiacFrequency: Int?,
            examCrt: Float?,
            examHoursInFasting: Int?,
            examHydrationLevel: Hydration?,
            examPainScale: Pain?,
            examRecumbency: String?,
            examMood: String?,
            examSquallSmell: String?,
            examConsume: String?,
            examAlreadyEliminated: String?,
            examEliminateToday: String?,
            examDeflatedAbdomen: String?,
            examTissueMucus: String?,
            examRespiratoryFrequency: Int?,
            examState: PatientState?,
            examSurgeonId: UUID?,
            examTemperature: Float?,
            examVentilation: Ventilation?,
            recordType: RecordType,
            recordPatientId: UUID?,
            recordEstablishmentId: UUID?,
            recordResponsibleId: UUID?,
            recordOrgId: UUID?,
            recordUpdatedAt: Long,
            recordDeleted: Boolean,
            id_: Long,
        ) -> AnestheticRecordView,
    private val queries: SynchronizableQueries,
) : (SqlCursor) -> Any? {
    /**
     * Columns 0, 24, 29, 30 and 31 are forced with `!!`, so a NULL in any of them throws instead
     * of producing a row. Every other column may be NULL and then reaches the mapper as null.
     */
    override fun invoke(cursor: SqlCursor): Any {
        // Argument order is the mapper's parameter order. For example, column 24 becomes
        // recordType, the only non-nullable model type in the list. Column 1 is passed on as a
        // `Long?` without an adapter. Columns 7 and 22 are read as Double and decoded into the
        // Float the mapper expects.
        return mapper(
            queries.AnestheticRecordEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
            cursor.getLong(1),
            cursor.getString(2),
            cursor.getLong(3)?.let {
                // The ASA class is read as a Long and turned into ASA by the adapter. Because of
                // `?.let`, the adapter is never called for NULL.
                queries.AnestheticRecordEntityAdapter.asaClassificationAdapter.decode(it)
            },
            cursor.getString(4)?.let {
                // Auxiliary ids are read as text and decoded into UUID. Columns 4 and 5 use
                // separate adapters, so changing one leaves the other column unaffected.
                queries.AnestheticRecordEntityAdapter.auxiliary1IdAdapter.decode(it)
            },
            cursor.getString(5)?.let {
                queries.AnestheticRecordEntityAdapter.auxiliary2IdAdapter.decode(it)
            },
            cursor.getLong(6)?.let {
                // The value is read through getLong and decoded by the adapter into the `Int?` the
                // mapper takes. Columns 8 and 19 follow the same Long-to-Int route.
                queries.AnestheticRecordEntityAdapter.cardiacFrequencyAdapter.decode(it)
            },
            cursor.getDouble(7)?.let { queries.AnestheticRecordEntityAdapter.crtAdapter.decode(it) },
            cursor.getLong(8)?.let {
                queries.AnestheticRecordEntityAdapter.hoursInFastingAdapter.decode(it)
            },
            cursor.getLong(9)?.let {
                // Hydration is read as a Long code and decoded into Hydration. Pain (column 10),
                // state (20) and ventilation (23) are handled the same way.
                queries.AnestheticRecordEntityAdapter.hydrationLevelAdapter.decode(it)
            },
            cursor.getLong(10)?.let { queries.AnestheticRecordEntityAdapter.painScaleAdapter.decode(it) },
            cursor.getString(11),
            cursor.getString(12),
            cursor.getString(13),
            cursor.getString(14),
            cursor.getString(15),
            cursor.getString(16),
            cursor.getString(17),
            cursor.getString(18),
            cursor.getLong(19)?.let {
                // Same Long-to-Int decoding as the cardiac frequency in column 6.
                queries.AnestheticRecordEntityAdapter.respiratoryFrequencyAdapter.decode(it)
            },
            cursor.getLong(20)?.let { queries.AnestheticRecordEntityAdapter.stateAdapter.decode(it) },
            cursor.getString(21)?.let { queries.AnestheticRecordEntityAdapter.surgeonIdAdapter.decode(it) },
            cursor.getDouble(22)?.let { queries.AnestheticRecordEntityAdapter.temperatureAdapter.decode(it) },
            cursor.getLong(23)?.let { queries.AnestheticRecordEntityAdapter.ventilationAdapter.decode(it) },
            queries.RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(24)!!),
            cursor.getString(25)?.let { queries.RecordEntityAdapter.patientIdAdapter.decode(it) },
            cursor.getString(26)?.let { queries.RecordEntityAdapter.establishmentIdAdapter.decode(it) },
            cursor.getString(27)?.let { queries.RecordEntityAdapter.responsibleIdAdapter.decode(it) },
            cursor.getString(28)?.let { queries.RecordEntityAdapter.orgIdAdapter.decode(it) },
            cursor.getLong(29)!!,
            cursor.getBoolean(30)!!,
            cursor.getLong(31)!!,
        )
    }
}
