/*
 * Calls emit twice, first with "BreedEntity" and then with "PatientEntity", and returns nothing.
 */
package vet.inpulse.core.client.persistence.database

private object UpdateBreedEmitter: Function1<(tableNames: String) -> Unit, Unit> {
  override fun invoke(emit: (tableNames: String) -> Unit) {
    emit("BreedEntity")
    emit("PatientEntity")
  }
}
