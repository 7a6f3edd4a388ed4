package vet.inpulse.core.client.persistence.database

import kotlin.jvm.functions.FunctionN

import app.cash.sqldelight.db.SqlCursor


/**
 * Reads one row of the non-deleted anesthetic records query and hands its columns to [mapper].
 */
internal class AnestheticRecordCursorMapper(
    private val mapper: FunctionN<Any?>,
    private val queries: SynchronizableQueries
) : Function1<SqlCursor, Any?> {
    public override operator fun invoke(cursor: SqlCursor): Any? {
        // Arguments follow columns 0 to 25 and must match AnestheticRecordItemFactory's parameter
        // order. A null timestamp in column 3 throws on the !!. Other decoded columns are decoded
        // only when present.
        return mapper(cursor.getString(0), queries.RecordEntityAdapter.idAdapter.decode(cursor.getString(1)!!),
                queries.RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(2)!!),
                cursor.getLong(3)!!, cursor.getString(4)?.let(queries.RecordEntityAdapter.establishmentIdAdapter::decode),
                cursor.getString(5)?.let(queries.RecordEntityAdapter.orgIdAdapter::decode), cursor.getString(6)?.let(queries.PatientEntityAdapter.idAdapter::decode),
                cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10)?.let(queries.PatientEntityAdapter.orgIdAdapter::decode),
                cursor.getLong(11)?.let(queries.PatientEntityAdapter.speciesIdAdapter::decode),
                cursor.getLong(12)?.let(queries.PatientEntityAdapter.breedIdAdapter::decode),
                cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getString(16),
                cursor.getString(17), cursor.getString(18), cursor.getString(19), cursor.getString(20),
                cursor.getString(21), cursor.getLong(22), cursor.getLong(23), cursor.getLong(24),
                cursor.getLong(25))
    }
}
