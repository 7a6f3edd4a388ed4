/*
 * Restores a deleted establishment by clearing its deleted flag and saving it on the IO
 * dispatcher. A failure shows a database error dialog, and success posts a saved event and shows a
 * short snackbar.
 */
package vet.inpulse.incardio

import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vet.inpulse.incardio.utils.Event
import vet.inpulse.incardio.utils.showErrorDialog

internal suspend fun MainActivity.handleEstablishmentDeleted(establishment: EntityChanged.Establishment) {
    val result = runCatching {
        withContext(Dispatchers.IO) {
            // The flag is cleared on the passed object itself, so it stays cleared even if the
            // save throws.
            establishment.establishment.isDeleted = false
            changesVm.userDb.saveEstablishment(establishment.establishment)
        }
    }

    result.exceptionOrNull()?.let {
        showErrorDialog(
            this,
            getString(R.string.db_error),
            it.localizedMessage ?: "",
            { onEstablishmentDeleted(establishment) }
        )
    }

    if (result.isSuccess) {
        changesVm.saved.postValue(Event(EntityChanged.Establishment(establishment.establishment)))
        Snackbar.make(
            binding.coordinatorLayout,
            getString(R.string.establishment_restored),
            Snackbar.LENGTH_SHORT
        ).show()
    }
}
