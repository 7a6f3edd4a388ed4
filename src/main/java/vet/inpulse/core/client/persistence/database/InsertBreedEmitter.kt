/*
 * Calls the given callback exactly once, passing the breed table's name.
 */
package vet.inpulse.core.client.persistence.database

private val InsertBreedEmitter: (Function1<String, Unit>) -> Unit = { emit ->
  emit("BreedEntity")
}
