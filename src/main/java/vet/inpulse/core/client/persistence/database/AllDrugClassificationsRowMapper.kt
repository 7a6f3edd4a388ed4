/*
 * Wraps the id and three nullable texts into a DrugClassificationEntity in the same order.
 */
package vet.inpulse.core.client.persistence.database

private val AllDrugClassificationsRowMapper: (
  id: Int,
  pt: String?,
  en: String?,
  es: String?
) -> DrugClassificationEntity = { id, pt, en, es ->
  DrugClassificationEntity(
	  id,
	  pt,
	  en,
	  es
  )
}
