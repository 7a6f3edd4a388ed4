package vet.inpulse.core.client.persistence.database

import kotlin.jvm.functions.FunctionN

import app.cash.sqldelight.db.SqlCursor


/**
 * Reads one row of the non-deleted ECG records query and hands its columns to [mapper].
 */
internal class EcgRecordCursorMapper(
    private val mapper: FunctionN<Any?>,
    private val queries: SynchronizableQueries
) : Function1<SqlCursor, Any?> {
    public override operator fun invoke(cursor: SqlCursor): Any? {
        // Any cursor that is not a SqlCursor fails here with ClassCastException.
        val row: SqlCursor = cursor as SqlCursor
        // Arguments follow columns 0 to 25 and must match EcgRecordItemFactory's parameter order.
        // A null timestamp in column 3 throws on the !!. Other decoded columns are decoded only
        // when present, and species and breed are narrowed to Int.
        return mapper(row.getString(0), queries.RecordEntityAdapter.idAdapter.decode(row.getString(1)!!),
                queries.RecordEntityAdapter.recordTypeAdapter.decode(row.getLong(2)!!),
                row.getLong(3)!!, row.getString(4)?.let(queries.RecordEntityAdapter.establishmentIdAdapter::decode),
                row.getString(5)?.let(queries.RecordEntityAdapter.orgIdAdapter::decode), row.getString(6)?.let(queries.PatientEntityAdapter.idAdapter::decode),
                row.getString(7), row.getString(8), row.getString(9), row.getString(10)?.let(queries.PatientEntityAdapter.orgIdAdapter::decode),
                row.getLong(11)?.let(queries.PatientEntityAdapter.speciesIdAdapter::decode)?.toInt(),
                row.getLong(12)?.let(queries.PatientEntityAdapter.breedIdAdapter::decode)?.toInt(),
                row.getString(13), row.getString(14), row.getString(15), row.getString(16),
                row.getString(17), row.getString(18), row.getString(19), row.getString(20),
                row.getString(21), row.getLong(22), row.getLong(23), row.getLong(24),
                row.getLong(25))
    }
}
