/*
 * Runs a query operation once per list item against the connector's queries, as a transaction
 * body.
 */
package vet.inpulse.core.client.persistence.database.implementation

import app.cash.sqldelight.TransactionWithoutReturn
import vet.inpulse.core.client.persistence.database.StaticDataQueries

internal class ExecuteAllTransaction<ItemType, ItemQueriesType>(
    private val list: List<ItemType>,
    private val op: (StaticDataQueries, ItemType) -> ItemQueriesType,
    private val connector: ClientStaticDataDatabaseConnector,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(
        transaction: TransactionWithoutReturn,
    ) {
        // Items run in list order; an empty list does nothing, and op's return values are dropped.
        list.forEach { model ->
            op(
                connector.queries,
                model,
            )
        }
    }
}
