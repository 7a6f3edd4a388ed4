/*
 * Binds the requested drug id, encoded to a Long by the drug adapter's id encoder, to parameter
 * index 0 before the exists query runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

private class DrugExistsQueryExecuteLambda(
  private val `queries`: StaticDataQueries,
  private val query: StaticDataQueries.DrugExistsQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, queries.DrugEntityAdapter.idAdapter.encode(query.id))
  }
}
