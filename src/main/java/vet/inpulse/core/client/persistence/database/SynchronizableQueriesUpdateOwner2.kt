package vet.inpulse.core.client.persistence.database

// Emits the tables whose queries must be notified after an owner update.
private object SynchronizableQueriesUpdateOwner2 : Function1<(String) -> Unit, Unit> {
	/**
	 * An owner update also notifies PatientEntity listeners, not only OwnerEntity.
	 */
	override operator fun invoke(emit: (String) -> Unit) {
		emit("OwnerEntity")
		emit("PatientEntity")
	}
}
