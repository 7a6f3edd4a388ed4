package vet.inpulse.core.client.persistence.database

import java.util.UUID

import kotlin.jvm.functions.Function9
import kotlin.jvm.internal.Lambda

import w2.d_2

/**
 * Reads one report row into mapper's 9 arguments, taking columns 0 to 8 in order.
 */
internal class LoadEcgReportLambda1(
    private val mapper: Function9<Any?, Any?, Long, UUID?, String?, String?, Any?, Long?, Boolean?, Any?>,
    private val `queries`: SynchronizableQueries,
) : Lambda<Any?>(1), (d_2) -> Any? {
    public override fun invoke(cursor: d_2): Any? {
        val rowCursor = cursor as x2.a_2
        // Columns 0, 1 and 6 go through their adapters unconditionally, and column 2 throws when
        // null. Column 7 feeds both its own argument and the call for column 8.
        return mapper.invoke(kotlin.collections.unsigned.a_2.v(rowCursor, 0, queries.EcgReportEntityAdapter.idAdapter),
                kotlin.collections.unsigned.a_2.v(rowCursor, 1, queries.EcgReportEntityAdapter.examIdAdapter),
                rowCursor.c(2)!!, rowCursor.d(3)?.let(queries.EcgReportEntityAdapter.cardiologistIdAdapter::decode), rowCursor.d(4), rowCursor.d(5), kotlin.collections.unsigned.a_2.v(rowCursor, 6,
                queries.EcgReportEntityAdapter.analysisAdapter), rowCursor.c(7),
                kotlin.collections.unsigned.a_2.t(rowCursor.c(7), rowCursor, 8))
    }
}
