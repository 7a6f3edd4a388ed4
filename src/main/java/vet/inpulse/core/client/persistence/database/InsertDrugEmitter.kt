/*
 * Calls the given callback exactly once, passing the drug table's name.
 */
package vet.inpulse.core.client.persistence.database

private val InsertDrugEmitter: (Function1<String, Unit>) -> Unit = { emit ->
  emit("DrugEntity")
}
