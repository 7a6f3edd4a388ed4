/*
 * Builds a BreedEntity from the seven row values, passing them to the constructor in the exact
 * order they arrive.
 */
package vet.inpulse.core.client.persistence.database

private val LoadAllBreedsRowMapper: (Int, Int, String, String, String, String, Boolean) ->
    BreedEntity = {
      id: Int,
      speciesId: Int,
      pt: String,
      en: String,
      es: String,
      rawVariants: String,
      flag: Boolean,
      ->
  BreedEntity(
    id,
    speciesId,
    pt,
    en,
    es,
    rawVariants,
    flag
  )
}
