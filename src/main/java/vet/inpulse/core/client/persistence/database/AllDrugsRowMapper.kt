/*
 * Builds a DrugEntity from ten decoded drug fields.
 */
package vet.inpulse.core.client.persistence.database

import vet.inpulse.core.models.model.DrugDosageUnit

/**
 * Arguments are forwarded by position in the order en, es, pt, unlike the pt-first order used for
 * species and breeds. Those three are all String?, so reordering either list would swap languages
 * without a compile error.
 */
private val AllDrugsRowMapper: (
  id: Int,
  en: String?,
  es: String?,
  pt: String?,
  defaultDrugUnit: String?,
  standardConcentration: String?,
  suggestedConcentration: String?,
  isDisabled: Boolean,
  classification: List<Int>,
  suggestedDosageUnit: DrugDosageUnit
) -> DrugEntity = { id, en, es, pt, defaultDrugUnit, standardConcentration, suggestedConcentration, isDisabled, classification, suggestedDosageUnit -> DrugEntity(
  id, en, es, pt, defaultDrugUnit, standardConcentration, suggestedConcentration, isDisabled, classification, suggestedDosageUnit
)}
