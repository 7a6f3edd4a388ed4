package vet.inpulse.core.client.persistence.database

// Emits the tables whose queries must be notified after a patient update.
private object SynchronizableQueriesUpdatePatient2 : Function1<(String) -> Unit, Unit> {
	/**
	 * A patient update also notifies RecordEntity listeners, besides PatientEntity itself.
	 */
	override operator fun invoke(emit: (String) -> Unit) {
		emit("PatientEntity")
		emit("RecordEntity")
	}
}
