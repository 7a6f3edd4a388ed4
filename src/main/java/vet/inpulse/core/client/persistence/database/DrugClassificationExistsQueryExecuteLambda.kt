/*
 * Binds the requested drug classification id, encoded to a Long by that entity adapter's id
 * encoder, to parameter index 0 before the exists query runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

private class DrugClassificationExistsQueryExecuteLambda(
  private val `queries`: StaticDataQueries,
  private val query: StaticDataQueries.DrugClassificationExistsQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, queries.DrugClassificationEntityAdapter.idAdapter.encode(query.id))
  }
}
