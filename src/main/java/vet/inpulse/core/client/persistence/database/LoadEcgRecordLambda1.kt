/*
 * Reads one cursor row of 13 columns and passes the values, in column order, to a Function13
 * mapper, returning the mapper's result. Id and type columns are decoded through the adapters of
 * queries, and the text columns are passed raw.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import kotlin.jvm.functions.Function13
import kotlin.jvm.internal.Lambda

import app.cash.sqldelight.db.SqlCursor

/**
 * The mapper's parameter types mirror what the cursor yields, so its order must match the SELECT
 * column order.
 */
internal class LoadEcgRecordLambda1(
    private val mapper: Function13<Any?, String?, String?, String?, UUID?, Any?, UUID?, UUID?, UUID?, UUID?, Long?,
                Boolean?, Long, Any?>,
    private val `queries`: SynchronizableQueries,
) : Lambda<Any?>(1), (SqlCursor) -> Any? {
    /**
     * Columns 0 and 5 are asserted non-null before decoding, and column 11 is asserted non-null as
     * a boolean. Columns 1 to 3 and 10 are passed through raw, including nulls.
     */
    public override fun invoke(cursor: SqlCursor): Any? {
        // Column 12 is asserted non-null, so a null there throws. Nullable UUID columns are
        // decoded only when present.
        return mapper.invoke(queries.EcgRecordEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
                cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)?.let(queries.EcgRecordEntityAdapter.requestorIdAdapter::decode), queries.RecordEntityAdapter.recordTypeAdapter.decode(cursor.getLong(5)!!), cursor.getString(6)?.let(queries.RecordEntityAdapter.patientIdAdapter::decode), cursor.getString(7)?.let(queries.RecordEntityAdapter.establishmentIdAdapter::decode), cursor.getString(8)?.let(queries.RecordEntityAdapter.responsibleIdAdapter::decode), cursor.getString(9)?.let(queries.RecordEntityAdapter.orgIdAdapter::decode), cursor.getLong(10),
                cursor.getBoolean(11)!!, cursor.getLong(12)!!)
    }
}
