package vet.inpulse.core.client.persistence.database

// Emits the tables whose queries must be notified after a record update.
private object SynchronizableQueriesUpdateRecord2 : Function1<(String) -> Unit, Unit> {
	/**
	 * All thirteen tables are notified on a record update, and listeners on a table left out would
	 * not refresh.
	 */
	override operator fun invoke(emit: (String) -> Unit) {
		emit("AnestheticRecordEntity")
		emit("DrugInfusionEntity")
		emit("EcgRecordEntity")
		emit("HrvEntity")
		emit("MonitorEventEntity")
		emit("NibpRecordEntity")
		emit("NibpResultEntity")
		emit("PpgPulseEntity")
		emit("RecordDataHeaderEntity")
		emit("RecordEntity")
		emit("Spo2Entity")
		emit("StreamDataHeaderEntity")
		emit("TempEntity")
	}
}
