package vet.inpulse.core.client.persistence.database

import java.util.UUID
import vet.inpulse.core.models.model.ASA
import vet.inpulse.core.models.model.Hydration
import vet.inpulse.core.models.model.Pain
import vet.inpulse.core.models.model.PatientState
import vet.inpulse.core.models.model.RecordType
import vet.inpulse.core.models.model.Ventilation
import w2.d_2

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
) : (d_2) -> Any? {
    /**
     * Only columns 29 and 31 are asserted with `!!`. A null in either one throws and aborts the
     * whole row. Column 1 (version) passes through as nullable.
     */
    override fun invoke(cursor: d_2): Any {
        val rowCursor = cursor as x2.a_2
        // This is read before the call because column 29 feeds both recordUpdatedAt and, together
        // with index 30, the recordDeleted argument.
        val recordUpdatedAt = rowCursor.c(29)
        return mapper(
            kotlin.collections.unsigned.a_2.v(rowCursor, 0, queries.AnestheticRecordEntityAdapter.idAdapter),
            rowCursor.c(1),
            rowCursor.d(2),
            rowCursor.c(3)?.let {
                // Each enum column (ASA, hydration, pain, state, ventilation) is decoded only when
                // non-null. A null column yields a null field and never calls decode.
                queries.AnestheticRecordEntityAdapter.asaClassificationAdapter.decode(it)
            },
            rowCursor.d(4)?.let {
                queries.AnestheticRecordEntityAdapter.auxiliary1IdAdapter.decode(it)
            },
            rowCursor.d(5)?.let {
                queries.AnestheticRecordEntityAdapter.auxiliary2IdAdapter.decode(it)
            },
            rowCursor.c(6)?.let {
                // The decoded value is narrowed with toInt() to fit the Int? parameter. Columns 8
                // and 19 are handled the same way.
                queries.AnestheticRecordEntityAdapter.cardiacFrequencyAdapter.decode(it).toInt()
            },
            rowCursor.b(7)?.let { queries.AnestheticRecordEntityAdapter.crtAdapter.decode(it) },
            rowCursor.c(8)?.let {
                queries.AnestheticRecordEntityAdapter.hoursInFastingAdapter.decode(it).toInt()
            },
            rowCursor.c(9)?.let {
                queries.AnestheticRecordEntityAdapter.hydrationLevelAdapter.decode(it)
            },
            rowCursor.c(10)?.let { queries.AnestheticRecordEntityAdapter.painScaleAdapter.decode(it) },
            rowCursor.d(11),
            rowCursor.d(12),
            rowCursor.d(13),
            rowCursor.d(14),
            rowCursor.d(15),
            rowCursor.d(16),
            rowCursor.d(17),
            rowCursor.d(18),
            rowCursor.c(19)?.let {
                queries.AnestheticRecordEntityAdapter.respiratoryFrequencyAdapter.decode(it)
                    .toInt()
            },
            rowCursor.c(20)?.let { queries.AnestheticRecordEntityAdapter.stateAdapter.decode(it) },
            rowCursor.d(21)?.let { queries.AnestheticRecordEntityAdapter.surgeonIdAdapter.decode(it) },
            rowCursor.b(22)?.let { queries.AnestheticRecordEntityAdapter.temperatureAdapter.decode(it) },
            rowCursor.c(23)?.let { queries.AnestheticRecordEntityAdapter.ventilationAdapter.decode(it) },
            kotlin.collections.unsigned.a_2.K(rowCursor, 24, queries.RecordEntityAdapter.recordTypeAdapter),
            rowCursor.d(25)?.let { queries.RecordEntityAdapter.patientIdAdapter.decode(it) },
            rowCursor.d(26)?.let { queries.RecordEntityAdapter.establishmentIdAdapter.decode(it) },
            rowCursor.d(27)?.let { queries.RecordEntityAdapter.responsibleIdAdapter.decode(it) },
            rowCursor.d(28)?.let { queries.RecordEntityAdapter.orgIdAdapter.decode(it) },
            recordUpdatedAt!!,
            kotlin.collections.unsigned.a_2.t(recordUpdatedAt, rowCursor, 30),
            rowCursor.c(31)!!,
        )
    }
}
