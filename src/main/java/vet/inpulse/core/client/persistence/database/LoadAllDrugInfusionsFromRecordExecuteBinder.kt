package vet.inpulse.core.client.persistence.database

import w2.e_2

/**
 * Invoked with a statement; it passes only index 0, so the query takes exactly one argument, the
 * record id.
 */
internal class LoadAllDrugInfusionsFromRecordExecuteBinder(
    private val queries: RecordDataQueries,
    private val query: RecordDataQueries.LoadAllDrugInfusionsFromRecordQuery
) : (e_2) -> Unit {
    override fun invoke(statement: e_2) {
        // The record id is encoded with the drug infusion table's adapter, so it matches how that
        // column was written.
        statement.b(
            0,
            queries.DrugInfusionEntityAdapter.recordIdAdapter.encode(query.recordId)
        )
    }
}
