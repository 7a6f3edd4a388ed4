/*
 * Backs the owner edit form. setOwnerId loads a stored owner from userDb and copies its name,
 * email and phone into the form flows. saveOwner writes a new or updated Owner, and deleteVet
 * flags the loaded owner as deleted and saves it. Each write is announced through saveEvent or
 * deleteEvent. loadedOwner is only set after a load succeeds, so until then delete does nothing
 * and a save carries no identification.
 */
package vet.inpulse.incardio.owners

import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import vet.inpulse.incardio.BaseViewModel
import vet.inpulse.incardio.core.entity.users.people.Owner

class OwnerEditViewModel : BaseViewModel() {

    val ownerId = MutableStateFlow<UUID?>(null)
    /**
     * Owner last read from userDb; it supplies the identification kept on save and is the object
     * marked deleted.
     */
    private var loadedOwner: Owner? = null

    val name = MutableStateFlow<String?>(null)
    val email = MutableStateFlow<String?>(null)
    val phone = MutableStateFlow<String?>(null)

    val saveEvent = MutableSharedFlow<Owner>()
    val deleteEvent = MutableSharedFlow<Owner>()

    /**
     * Marks the loaded owner as deleted and saves it.
     */
    fun deleteVet() {
        val lo = loadedOwner
        // Needs both an id and a completed load, so an owner that is still new returns here
        // unchanged.
        if (ownerId.value == null || lo == null) return

        // NonCancellable lets the write and the event finish even if the view model's scope is
        // cancelled, such as when the screen closes right after delete.
        viewModelScope.launch(Dispatchers.IO + NonCancellable) {
            lo.isDeleted = true
            userDb.saveOwner(lo)
            deleteEvent.emit(lo)
        }
    }

    fun saveOwner(name: String, email: String?, phone: String?) {
        // With no id set, a random UUID makes this save create a new owner; otherwise it
        // overwrites the owner with the current id.
        val newId = ownerId.value ?: UUID.randomUUID()
        val owner = Owner(name).apply {
            id = newId
            this.email = email
            this.phone = phone
            // The form does not edit identification, so it is copied from the loaded owner, or
            // left null if nothing was loaded.
            identification = loadedOwner?.identification
        }

        viewModelScope.launch(Dispatchers.IO + NonCancellable) {
            userDb.saveOwner(owner)
            saveEvent.emit(owner)
        }
    }

    fun setOwnerId(id: UUID?) {
        // A null id, as from arguments without an ownerId, leaves the form empty for a new owner.
        if (id == null) return

        ownerId.value = id

        viewModelScope.launchOnIo({
            userDb.loadOwner(id)
        }, { owner ->
            if (owner == null) return@launchOnIo
            loadedOwner = owner

            name.value = owner.name
            email.value = owner.email
            phone.value = owner.phone
        })
    }
}
