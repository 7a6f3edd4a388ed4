/*
 * Builds a SpeciesEntity from the id, three names and the disabled flag, forwarded by position.
 */
package vet.inpulse.core.client.persistence.database

private val AllSpeciesRowMapper: (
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
