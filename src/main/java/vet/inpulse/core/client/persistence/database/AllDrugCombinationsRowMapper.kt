/*
 * Builds a DrugCombinationEntity from the id, the decoded drug id list and the optional
 * description, in that order.
 */
package vet.inpulse.core.client.persistence.database

private val AllDrugCombinationsRowMapper: (
  id: Int,
  drugIds: List<Int>,
  descriptionName: String?
) -> DrugCombinationEntity = { id, drugIds, descriptionName -> DrugCombinationEntity(id, drugIds, descriptionName )}
