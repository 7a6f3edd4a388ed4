package vet.inpulse.core.client.persistence.database

import w2.e_2

private class SpeciesExistsQueryExecuteLambda(
  private val `queries`: StaticDataQueries,
  private val query: StaticDataQueries.SpeciesExistsQuery,
) : Function1<e_2, Unit> {
  /**
   * The encoded id must be a Long; any other encoder result throws ClassCastException here.
   */
  override fun invoke(executeQuery: e_2) {
    executeQuery.a(0, queries.SpeciesEntityAdapter.idAdapter.encode(query.id) as Long)
  }
}
