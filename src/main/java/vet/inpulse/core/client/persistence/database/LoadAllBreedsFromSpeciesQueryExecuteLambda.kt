/*
 * Binds the species id from the query, passed through the breed adapter's species id encoder, to
 * parameter index 0 before the breed list query runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

private class LoadAllBreedsFromSpeciesQueryExecuteLambda(
  private val `queries`: StaticDataQueries,
  private val query: StaticDataQueries.LoadAllBreedsFromSpeciesQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  /**
   * Encodes the species id, not a breed id.
   */
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindLong(0, queries.BreedEntityAdapter.speciesIdAdapter.encode(query.speciesId))
  }
}
