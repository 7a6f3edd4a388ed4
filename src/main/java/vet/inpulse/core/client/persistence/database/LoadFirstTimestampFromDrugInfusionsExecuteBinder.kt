package vet.inpulse.core.client.persistence.database

import w2.e_2

internal class LoadFirstTimestampFromDrugInfusionsExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadFirstTimestampFromDrugInfusionsQuery
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        // Encoded with the drug infusion adapter, the same one the load-all query for that table
        // uses.
        statement.b(
            0,
            queries.DrugInfusionEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
    }
}
