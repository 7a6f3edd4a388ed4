/*
 * Binds the requested drug combination id, encoded to a Long by that entity adapter's id encoder,
 * to parameter index 0 before the exists query runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

private class DrugCombinationExistsQueryExecuteLambda(
  private val `queries`: StaticDataQueries,
  private val query: StaticDataQueries.DrugCombinationExistsQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, queries.DrugCombinationEntityAdapter.idAdapter.encode(query.id))
  }
}
