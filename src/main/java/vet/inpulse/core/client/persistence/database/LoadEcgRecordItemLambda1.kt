package vet.inpulse.core.client.persistence.database

import kotlin.jvm.functions.FunctionN

import kotlin.jvm.internal.Lambda

import w2.d_2

/**
 * Maps one joined row of 26 columns to mapper's positional arguments. Column i here is argument i
 * in the receiving function.
 */
internal class LoadEcgRecordItemLambda1(
    private val mapper: FunctionN<Any?>,
    private val queries: SynchronizableQueries,
) : Lambda<Any?>(1), (d_2) -> Any? {
    public override fun invoke(cursor: d_2): Any? {
        val rowCursor = cursor as x2.a_2
        // Column 3 throws when null. Species and breed are decoded and then narrowed with toInt,
        // because the receiver casts positions 11 and 12 to Int? and would reject any other
        // numeric type.
        return mapper.invoke(rowCursor.d(0), kotlin.collections.unsigned.a_2.v(rowCursor, 1, queries.RecordEntityAdapter.idAdapter),
                kotlin.collections.unsigned.a_2.K(rowCursor, 2, queries.RecordEntityAdapter.recordTypeAdapter), rowCursor.c(3)!!,

                rowCursor.d(4)?.let(queries.RecordEntityAdapter.establishmentIdAdapter::decode),rowCursor.d(5)?.let(queries.RecordEntityAdapter.orgIdAdapter::decode),
        rowCursor.d(6)?.let(queries.PatientEntityAdapter.idAdapter::decode), rowCursor.d(7), rowCursor.d(8),rowCursor.d(9),
        rowCursor.d(10)?.let(queries.PatientEntityAdapter.orgIdAdapter::decode),
        rowCursor.c(11)?.let(queries.PatientEntityAdapter.speciesIdAdapter::decode)?.toInt(),
        rowCursor.c(12)?.let(queries.PatientEntityAdapter.breedIdAdapter::decode)?.toInt(),
        rowCursor.d(13),
        rowCursor.d(14), rowCursor.d(15), rowCursor.d(16), rowCursor.d(17), rowCursor.d(18),
        rowCursor.d(19), rowCursor.d(20), rowCursor.d(21), rowCursor.c(22), rowCursor.c(23),
        rowCursor.c(24),
        rowCursor.c(25))
    }
}
