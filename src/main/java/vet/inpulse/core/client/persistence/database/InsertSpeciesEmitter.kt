/*
 * Calls the given callback exactly once, passing the species table's name.
 */
package vet.inpulse.core.client.persistence.database

private val InsertSpeciesEmitter: (Function1<String, Unit>) -> Unit = { emit ->
  emit("SpeciesEntity")
}
