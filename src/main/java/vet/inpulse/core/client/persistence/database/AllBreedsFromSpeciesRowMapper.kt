/*
 * Builds a BreedEntity from the seven decoded breed columns, passing each argument through in the
 * order it was received.
 */
package vet.inpulse.core.client.persistence.database

private val AllBreedsFromSpeciesRowMapper: (
  id: Int,
  speciesId: Int,
  pt: String,
  en: String,
  es: String,
  rawVariants: String,
  isDisabled: Boolean
) -> BreedEntity = {
  id, speciesId, pt, en, es, rawVariants, isDisabled -> BreedEntity(
	  id,
    speciesId,
	  pt,
	  en,
	  es,
	  rawVariants,
	  isDisabled
  )
}
