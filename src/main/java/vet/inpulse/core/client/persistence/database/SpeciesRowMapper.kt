/*
 * Builds a SpeciesEntity from the id, three names and the disabled flag, the same as
 * AllSpeciesRowMapper.
 */
package vet.inpulse.core.client.persistence.database

private val SpeciesRowMapper: (
  id: Int,
  pt: String,
  en: String,
  es: String,
  isDisabled: Boolean
) -> SpeciesEntity = { id, pt, en, es, isDisabled ->
  SpeciesEntity(
	  id,
	  pt,
	  en,
	  es,
	  isDisabled
  )
}
