/*
 * Builds a BreedEntity from the seven breed columns, with the same order and types as
 * AllBreedsFromSpeciesRowMapper.
 */
package vet.inpulse.core.client.persistence.database

private val BreedRowMapper: (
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
