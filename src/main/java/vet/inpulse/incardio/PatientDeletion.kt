/*
 * Restores a deleted patient off the calling thread and reports the result, publishing the change
 * to the shared change view model only on success.
 */
package vet.inpulse.incardio

import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vet.inpulse.incardio.utils.Event
import vet.inpulse.incardio.utils.showErrorDialog

internal suspend fun MainActivity.handlePatientDeleted(patientEvent: EntityChanged.Patient) {
    // Persist on the IO dispatcher, then report the outcome; a failure offers a retry.
    val result = runCatching {
        withContext(Dispatchers.IO) { restorePatient(patientEvent) }
    }
    // A null exception message shows as an empty string, and the dialog's action calls
    // onPatientDeleted again with the same event.
    result.onFailure { t ->
        showErrorDialog(
            this@handlePatientDeleted,
            getString(R.string.error),
            t.localizedMessage ?: "",
            { onPatientDeleted(patientEvent) }
        )
    }
    if (result.isSuccess) {
        // Posts a new Patient change that wraps the same patient object the restore was given.
        changesVm.saved.postValue(Event(EntityChanged.Patient(patientEvent.patient)))
        Snackbar.make(binding.coordinatorLayout, getString(R.string.patient_restored), Snackbar.LENGTH_SHORT).show()
    }
}
