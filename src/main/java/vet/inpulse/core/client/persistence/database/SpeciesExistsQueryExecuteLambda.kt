/*
 * Binds the requested species id, encoded to a Long by the species adapter's id encoder, to
 * parameter index 0 before the exists query runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

private class SpeciesExistsQueryExecuteLambda(
  private val `queries`: StaticDataQueries,
  private val query: StaticDataQueries.SpeciesExistsQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, queries.SpeciesEntityAdapter.idAdapter.encode(query.id))
  }
}
