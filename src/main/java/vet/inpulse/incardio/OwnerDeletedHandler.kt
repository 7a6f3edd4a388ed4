/*
 * Restores a deleted owner the same way through userDb.saveOwner, reporting a failure with a
 * dialog and a success with a saved event and a snackbar.
 */
package vet.inpulse.incardio

import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vet.inpulse.incardio.utils.Event
import vet.inpulse.incardio.utils.showErrorDialog

internal suspend fun MainActivity.handleOwnerDeleted(owner: EntityChanged.Owner) {
    val result = runCatching {
        withContext(Dispatchers.IO) {
            owner.owner.isDeleted = false
            changesVm.userDb.saveOwner(owner.owner)
        }
    }

    // localizedMessage can be null, so the dialog falls back to an empty message.
    result.exceptionOrNull()?.let {
        showErrorDialog(
            this@handleOwnerDeleted,
            getString(R.string.db_error),
            it.localizedMessage ?: "",
        ) { onOwnerDeleted(owner) }
    }

    if (result.isSuccess) {
        changesVm.saved.postValue(Event(EntityChanged.Owner(owner.owner)))
        Snackbar.make(
            binding.coordinatorLayout,
            getString(R.string.owner_restored),
            Snackbar.LENGTH_SHORT
        ).show()
    }
}
