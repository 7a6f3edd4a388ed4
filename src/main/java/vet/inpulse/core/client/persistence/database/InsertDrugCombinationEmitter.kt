/*
 * Calls the given callback exactly once, passing the combination table's name.
 */
package vet.inpulse.core.client.persistence.database

private val InsertDrugCombinationEmitter: (Function1<String, Unit>) -> Unit = { emit ->
  emit("DrugCombinationEntity")
}
