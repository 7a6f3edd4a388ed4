/*
 * Undoes a vet deletion by clearing its deleted flag and saving it on the IO dispatcher, then
 * either publishes the change with a confirmation or shows an error dialog whose action retries.
 */
package vet.inpulse.incardio

import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vet.inpulse.incardio.utils.Event
import vet.inpulse.incardio.utils.showErrorDialog

internal suspend fun MainActivity.handleVetDeleted(vetEvent: EntityChanged.Vet) {
    // Persist on the IO dispatcher, then report the outcome; a failure offers a retry.
    val result = runCatching {
        withContext(Dispatchers.IO) { deleteVetInBackground(vetEvent) }
    }
    // A null exception message shows as an empty string, and the trailing lambda is the dialog's
    // retry action.
    result.onFailure { t ->
        showErrorDialog(
            this@handleVetDeleted,
            getString(R.string.error),
            t.localizedMessage ?: "",
        ) { onVetDeleted(vetEvent) }
    }
    if (result.isSuccess) {
        // The posted vet is the same object the save was given, so it already has the cleared
        // flag.
        changesVm.saved.postValue(Event(EntityChanged.Vet(vetEvent.vet)))
        Snackbar.make(binding.coordinatorLayout, getString(R.string.vet_restored), Snackbar.LENGTH_SHORT).show()
    }
}

/**
 * Changes the event's vet in place and does blocking work, so callers run it under Dispatchers.IO.
 */
private fun MainActivity.deleteVetInBackground(vetEvent: EntityChanged.Vet) {
    vetEvent.vet.isDeleted = false // Clear the deleted flag before saving
    changesVm.userDb.saveVeterinarian(vetEvent.vet)
}
