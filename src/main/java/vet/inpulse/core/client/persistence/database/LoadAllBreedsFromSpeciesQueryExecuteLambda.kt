package vet.inpulse.core.client.persistence.database

import w2.e_2

private class LoadAllBreedsFromSpeciesQueryExecuteLambda(
  private val `queries`: StaticDataQueries,
  private val query: StaticDataQueries.LoadAllBreedsFromSpeciesQuery,
) : Function1<e_2, Unit> {
  /**
   * Encodes the species id, not a breed id; the result must be a Long.
   */
  override fun invoke(executeQuery: e_2) {
    executeQuery.a(0, queries.BreedEntityAdapter.speciesIdAdapter.encode(query.speciesId) as
        Long)
  }
}
