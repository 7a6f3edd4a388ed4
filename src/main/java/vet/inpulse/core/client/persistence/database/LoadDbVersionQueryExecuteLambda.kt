/*
 * Binds the requested version type, encoded to a String by the version adapter, to parameter index
 * 0 before the version query runs.
 */
package vet.inpulse.core.client.persistence.database

import app.cash.sqldelight.db.SqlPreparedStatement

private class LoadDbVersionQueryExecuteLambda(
  private val `queries`: StaticDataQueries,
  private val query: StaticDataQueries.LoadDbVersionQuery<*>,
) : Function1<SqlPreparedStatement, Unit> {
  override fun invoke(statement: SqlPreparedStatement) {
    statement.bindString(0,
        queries.DbVersionAdapter.versionTypeAdapter.encode(query.versionType))
  }
}
