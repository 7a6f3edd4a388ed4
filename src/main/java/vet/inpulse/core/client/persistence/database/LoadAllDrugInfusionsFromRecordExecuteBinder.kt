/*
 * Binds a drug infusion query's record ID into a prepared statement at index 0, after encoding it
 * with the drug infusion entity's record ID adapter.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

internal class LoadAllDrugInfusionsFromRecordExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadAllDrugInfusionsFromRecordQuery
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(
            0,
            queries.DrugInfusionEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
    }
}
