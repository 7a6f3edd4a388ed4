/*
 * Maps one 9-column cursor row of an ECG report to the result of a Function9 mapper. Id, exam id,
 * cardiologist and analysis columns are decoded through the adapters of queries, and the other
 * columns are passed raw in column order.
 */
package vet.inpulse.core.client.persistence.database

import java.util.UUID

import kotlin.jvm.functions.Function9
import kotlin.jvm.internal.Lambda

import app.cash.sqldelight.db.SqlCursor

/**
 * The mapper's parameter order must match the SELECT column order of the report query.
 */
internal class LoadEcgReportLambda1(
    private val mapper: Function9<Any?, Any?, Long, UUID?, String?, String?, Any?, Long?, Boolean?, Any?>,
    private val `queries`: SynchronizableQueries,
) : Lambda<Any?>(1), (SqlCursor) -> Any? {
    /**
     * The cardiologist column is decoded only when present. Columns 4, 5 and 7 stay raw and may be
     * null, and a null in column 8 throws.
     */
    public override fun invoke(cursor: SqlCursor): Any? {
        // Columns 0, 1 and 6 go through their adapters unconditionally, and column 2 throws when
        // null.
        return mapper.invoke(queries.EcgReportEntityAdapter.idAdapter.decode(cursor.getString(0)!!),
                queries.EcgReportEntityAdapter.examIdAdapter.decode(cursor.getString(1)!!),
                cursor.getLong(2)!!, cursor.getString(3)?.let(queries.EcgReportEntityAdapter.cardiologistIdAdapter::decode), cursor.getString(4), cursor.getString(5), queries.EcgReportEntityAdapter.analysisAdapter.decode(cursor.getString(6)!!), cursor.getLong(7),
                cursor.getBoolean(8)!!)
    }
}
