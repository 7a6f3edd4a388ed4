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
 * Maps a joined row of 32 columns. Indexes 0..23 are decoded with AnestheticRecordEntityAdapter
 * and indexes 24..31 with RecordEntityAdapter. Inserting or removing a column shifts every later
 * index in both blocks.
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
     * Only columns 29 and 31 are asserted with `!!`. A null in either one throws and aborts the
     * whole row. Column 1 (version) passes through as nullable.
     */
    override fun invoke(cursor: SqlCursor): Any {
        val rowCursor = cursor
        // This is read before the call because column 29 feeds both recordUpdatedAt and, together
        // with index 30, the recordDeleted argument.
        val recordUpdatedAt = rowCursor.getLong(29)
        return mapper(
            queries.AnestheticRecordEntityAdapter.idAdapter.decode(rowCursor.getString(0)!!),
            rowCursor.getLong(1),
            rowCursor.getString(2),
            rowCursor.getLong(3)?.let {
                // Each enum column (ASA, hydration, pain, state, ventilation) is decoded only when
                // non-null. A null column yields a null field and never calls decode.
                queries.AnestheticRecordEntityAdapter.asaClassificationAdapter.decode(it)
            },
            rowCursor.getString(4)?.let {
                queries.AnestheticRecordEntityAdapter.auxiliary1IdAdapter.decode(it)
            },
            rowCursor.getString(5)?.let {
                queries.AnestheticRecordEntityAdapter.auxiliary2IdAdapter.decode(it)
            },
            rowCursor.getLong(6)?.let {
                // The decoded value is narrowed with toInt() to fit the Int? parameter. Columns 8
                // and 19 are handled the same way.
                queries.AnestheticRecordEntityAdapter.cardiacFrequencyAdapter.decode(it).toInt()
            },
            rowCursor.getDouble(7)?.let { queries.AnestheticRecordEntityAdapter.crtAdapter.decode(it) },
            rowCursor.getLong(8)?.let {
                queries.AnestheticRecordEntityAdapter.hoursInFastingAdapter.decode(it).toInt()
            },
            rowCursor.getLong(9)?.let {
                queries.AnestheticRecordEntityAdapter.hydrationLevelAdapter.decode(it)
            },
            rowCursor.getLong(10)?.let { queries.AnestheticRecordEntityAdapter.painScaleAdapter.decode(it) },
            rowCursor.getString(11),
            rowCursor.getString(12),
            rowCursor.getString(13),
            rowCursor.getString(14),
            rowCursor.getString(15),
            rowCursor.getString(16),
            rowCursor.getString(17),
            rowCursor.getString(18),
            rowCursor.getLong(19)?.let {
                queries.AnestheticRecordEntityAdapter.respiratoryFrequencyAdapter.decode(it)
                    .toInt()
            },
            rowCursor.getLong(20)?.let { queries.AnestheticRecordEntityAdapter.stateAdapter.decode(it) },
            rowCursor.getString(21)?.let { queries.AnestheticRecordEntityAdapter.surgeonIdAdapter.decode(it) },
            rowCursor.getDouble(22)?.let { queries.AnestheticRecordEntityAdapter.temperatureAdapter.decode(it) },
            rowCursor.getLong(23)?.let { queries.AnestheticRecordEntityAdapter.ventilationAdapter.decode(it) },
            queries.RecordEntityAdapter.recordTypeAdapter.decode(rowCursor.getLong(24)!!),
            rowCursor.getString(25)?.let { queries.RecordEntityAdapter.patientIdAdapter.decode(it) },
            rowCursor.getString(26)?.let { queries.RecordEntityAdapter.establishmentIdAdapter.decode(it) },
            rowCursor.getString(27)?.let { queries.RecordEntityAdapter.responsibleIdAdapter.decode(it) },
            rowCursor.getString(28)?.let { queries.RecordEntityAdapter.orgIdAdapter.decode(it) },
            recordUpdatedAt!!,
            rowCursor.getBoolean(30)!!,
            rowCursor.getLong(31)!!,
        )
    }
}
