/*
 * Calls the given callback exactly once, passing the version table's name.
 */
package vet.inpulse.core.client.persistence.database

private val InsertDbVersionEmitter: (Function1<String, Unit>) -> Unit = { emit ->
  emit("DbVersion")
}
