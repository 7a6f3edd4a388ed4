package vet.inpulse.core.client.persistence.database

import kotlin.jvm.functions.FunctionN

import kotlin.jvm.internal.Lambda

import app.cash.sqldelight.db.SqlCursor

/**
 * Maps one joined row of 26 columns to mapper's positional arguments. Column i here is argument i
 * in the receiving function.
 */
internal class LoadEcgRecordItemLambda1(
    private val mapper: FunctionN<Any?>,
    private val queries: SynchronizableQueries,
) : Lambda<Any?>(1), (SqlCursor) -> Any? {
    public override fun invoke(cursor: SqlCursor): Any? {
        val rowCursor = cursor
        // Column 3 throws when null. Species and breed are decoded and then narrowed with toInt,
        // because the receiver casts positions 11 and 12 to Int? and would reject any other
        // numeric type.
        return mapper.invoke(rowCursor.getString(0), queries.RecordEntityAdapter.idAdapter.decode(rowCursor.getString(1)!!),
                queries.RecordEntityAdapter.recordTypeAdapter.decode(rowCursor.getLong(2)!!), rowCursor.getLong(3)!!,

                rowCursor.getString(4)?.let(queries.RecordEntityAdapter.establishmentIdAdapter::decode),rowCursor.getString(5)?.let(queries.RecordEntityAdapter.orgIdAdapter::decode),
        rowCursor.getString(6)?.let(queries.PatientEntityAdapter.idAdapter::decode), rowCursor.getString(7), rowCursor.getString(8),rowCursor.getString(9),
        rowCursor.getString(10)?.let(queries.PatientEntityAdapter.orgIdAdapter::decode),
        rowCursor.getLong(11)?.let(queries.PatientEntityAdapter.speciesIdAdapter::decode)?.toInt(),
        rowCursor.getLong(12)?.let(queries.PatientEntityAdapter.breedIdAdapter::decode)?.toInt(),
        rowCursor.getString(13),
        rowCursor.getString(14), rowCursor.getString(15), rowCursor.getString(16), rowCursor.getString(17), rowCursor.getString(18),
        rowCursor.getString(19), rowCursor.getString(20), rowCursor.getString(21), rowCursor.getLong(22), rowCursor.getLong(23),
        rowCursor.getLong(24),
        rowCursor.getLong(25))
    }
}
