/*
 * Reads one cursor row of 26 columns and passes the values, in column order, to a generic
 * FunctionN mapper, returning whatever the mapper builds. Id, type and patient columns are decoded
 * through the adapters held by queries, and the other columns are passed raw.
 */
package vet.inpulse.core.client.persistence.database

import kotlin.jvm.functions.FunctionN

import kotlin.jvm.internal.Lambda

import app.cash.sqldelight.db.SqlCursor

/**
 * The mapper receives exactly 26 arguments, which matches the count that
 * LoadEcgRecordItemLambda2's vararg invoke requires.
 */
internal class LoadEcgRecordItemLambda1(
    private val mapper: FunctionN<Any?>,
    private val queries: SynchronizableQueries,
) : Lambda<Any?>(1), (SqlCursor) -> Any? {
    /**
     * Columns 1 and 2 are asserted non-null and then decoded. Columns 4, 5, 6, 10, 11 and 12 are
     * decoded only when present, so a null stays null. Columns 7 to 9 and 13 to 25 pass through
     * raw, including nulls.
     */
    public override fun invoke(cursor: SqlCursor): Any? {
        // Column 3 throws when null.
        return mapper.invoke(cursor.getString(0), queries.RecordEntityAdapter.idAdapter.decode(cursor.getString(1)!!),
                queries.RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(2)!!), cursor.getLong(3)!!,

                cursor.getString(4)?.let(queries.RecordEntityAdapter.establishmentIdAdapter::decode),cursor.getString(5)?.let(queries.RecordEntityAdapter.orgIdAdapter::decode),
        cursor.getString(6)?.let(queries.PatientEntityAdapter.idAdapter::decode), cursor.getString(7), cursor.getString(8),cursor.getString(9),
        cursor.getString(10)?.let(queries.PatientEntityAdapter.orgIdAdapter::decode),
        cursor.getLong(11)?.let(queries.PatientEntityAdapter.speciesIdAdapter::decode),
        cursor.getLong(12)?.let(queries.PatientEntityAdapter.breedIdAdapter::decode),
        cursor.getString(13),
        cursor.getString(14), cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18),
        cursor.getString(19), cursor.getString(20), cursor.getString(21), cursor.getLong(22), cursor.getLong(23),
        cursor.getLong(24),
        cursor.getLong(25))
    }
}
