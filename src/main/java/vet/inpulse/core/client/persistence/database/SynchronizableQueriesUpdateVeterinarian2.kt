package vet.inpulse.core.client.persistence.database

// Emits the tables whose queries must be notified after a veterinarian update.
private object SynchronizableQueriesUpdateVeterinarian2 : Function1<(String) -> Unit, Unit> {
	/**
	 * Record, ECG report and anesthetic listeners are notified too, besides VeterinarianEntity.
	 */
	override operator fun invoke(emit: (String) -> Unit) {
		emit("AnestheticRecordEntity")
		emit("EcgRecordEntity")
		emit("EcgReportEntity")
		emit("RecordEntity")
		emit("VeterinarianEntity")
	}
}
