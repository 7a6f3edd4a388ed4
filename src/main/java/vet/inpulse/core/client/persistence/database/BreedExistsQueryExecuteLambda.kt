/*
 * Binds the requested breed id, encoded to a Long by the breed adapter's id encoder, to parameter
 * index 0 before the exists query runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

private class BreedExistsQueryExecuteLambda(
  private val `queries`: StaticDataQueries,
  private val query: StaticDataQueries.BreedExistsQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, queries.BreedEntityAdapter.idAdapter.encode(query.id))
  }
}
