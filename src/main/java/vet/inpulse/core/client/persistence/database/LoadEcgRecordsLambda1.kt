package vet.inpulse.core.client.persistence.database

import java.util.UUID

import kotlin.jvm.functions.Function13
import kotlin.jvm.internal.Lambda

import w2.d_2

/**
 * Reads one row into mapper's 13 arguments. Argument i comes from column i, for columns 0 to 12.
 */
internal class LoadEcgRecordsLambda1(
    private val mapper: Function13<Any?, String?, String?, String?, UUID?, Any?, UUID?, UUID?, UUID?, UUID?, Long?,
                Boolean?, Long, Any?>,
    private val `queries`: SynchronizableQueries,
) : Lambda<Any?>(1), (d_2) -> Any? {
    public override fun invoke(cursor: d_2): Any? {
        val rowCursor = cursor as x2.a_2
        // A null in column 12 throws. Column 10 is used twice: once as its own argument and once
        // as input for column 11. UUID columns are decoded only when non-null.
        return mapper.invoke(kotlin.collections.unsigned.a_2.v(rowCursor, 0, queries.EcgRecordEntityAdapter.idAdapter),
                rowCursor.d(1), rowCursor.d(2), rowCursor.d(3), rowCursor.d(4)?.let(queries.EcgRecordEntityAdapter.requestorIdAdapter::decode), kotlin.collections.unsigned.a_2.K(rowCursor, 5,
                queries.RecordEntityAdapter.recordTypeAdapter), rowCursor.d(6)?.let(queries.RecordEntityAdapter.patientIdAdapter::decode), rowCursor.d(7)?.let(queries.RecordEntityAdapter.establishmentIdAdapter::decode), rowCursor.d(8)?.let(queries.RecordEntityAdapter.responsibleIdAdapter::decode), rowCursor.d(9)?.let(queries.RecordEntityAdapter.orgIdAdapter::decode), rowCursor.c(10),
                kotlin.collections.unsigned.a_2.t(rowCursor.c(10), rowCursor, 11), rowCursor.c(12)!!)
    }
}
