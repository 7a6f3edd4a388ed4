package vet.inpulse.core.client.persistence.database.implementation

import s2.m_2

internal class ExecuteAllTransaction<ItemType, ItemQueriesType>(
    private val list: List<ItemType>,
    private val op: (ClientStaticDataDatabaseQueries, ItemType) -> ItemQueriesType,
    private val connector: ClientStaticDataDatabaseConnector,
) : (m_2) -> Unit {
    override fun invoke(
        transaction: m_2,
    ) {
        // Runs op for each item in list order, discarding its result; an empty list does nothing.
        list.forEach { model ->
            op(
                connector.queries,
                model,
            )
        }
    }
}
