package vet.inpulse.core.client.persistence.database

import w2.e_2

private class LoadDbVersionQueryExecuteLambda(
  private val `queries`: StaticDataQueries,
  private val query: StaticDataQueries.LoadDbVersionQuery,
) : Function1<e_2, Unit> {
  /**
   * Unlike the id lookups, the key encodes to a String and goes to b, not a.
   */
  override fun invoke(executeQuery: e_2) {
    executeQuery.b(0,
        queries.DbVersionAdapter.versionTypeAdapter.encode(query.versionType) as String)
  }
}
