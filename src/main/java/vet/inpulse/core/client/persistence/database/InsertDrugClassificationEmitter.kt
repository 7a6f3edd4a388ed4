/*
 * Calls the given callback exactly once, passing the classification table's name.
 */
package vet.inpulse.core.client.persistence.database

private val InsertDrugClassificationEmitter: (Function1<String, Unit>) -> Unit = { emit ->
  emit("DrugClassificationEntity")
}
