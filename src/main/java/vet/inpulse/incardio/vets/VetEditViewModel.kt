/*
 * Backs the veterinarian edit form with one state flow per field. setVetId loads a veterinarian
 * from userDb, fills the flows, and stores the id in the SavedStateHandle so that init can repeat
 * the load when the state is restored. saveVet builds a fresh Veterinarian from its arguments plus
 * the current vetId and selectedCountry, then saves it on the IO dispatcher, emitting saveEvent on
 * success or posting to errorEvents on failure. deleteVet acts only on the veterinarian loaded by
 * setVetId, so it does nothing until that load has finished.
 */
package vet.inpulse.incardio.vets

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import vet.inpulse.incardio.BaseViewModel
import vet.inpulse.incardio.core.entity.users.address.Address
import vet.inpulse.incardio.core.entity.users.address.Country
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.utils.Event
import vet.inpulse.incardio.utils.compareIgnoreWhiteSpaces

@DelicateCoroutinesApi
class VetEditViewModel(
    private val state: SavedStateHandle
) : BaseViewModel() {
    /**
     * Set only when setVetId's load returns a non-null veterinarian.
     */
    private var loadedVet: Veterinarian? = null

    val vetId = MutableStateFlow<UUID?>(null)
    val name = MutableStateFlow<String?>(null)
    val email = MutableStateFlow<String?>(null)
    val phone = MutableStateFlow<String?>(null)
    val crmv = MutableStateFlow<String?>(null)

    val zipCode = MutableStateFlow<String?>(null)
    val address = MutableStateFlow<String?>(null)
    val selectedCountry = MutableStateFlow<Country?>(null)

    val saveEvent = MutableSharedFlow<Event<Veterinarian>>()
    val deleteEvent = MutableSharedFlow<Event<Veterinarian>>()

    fun checkEmailIfVetIsCurrentUser(user: String?, vet: String): Boolean {
        // A null user gives false; otherwise the two strings are compared with
        // compareIgnoreWhiteSpaces.
        user?.let { veterinarianEmail -> return veterinarianEmail.compareIgnoreWhiteSpaces(vet) } ?: run { return false }
    }

    fun deleteVet() {
        loadedVet?.let { veterinarian ->
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    // The flag is set before the delete call and reset if an exception is thrown,
                    // so the loaded object does not stay marked as deleted; no error event is
                    // posted in that case.
                    veterinarian.isDeleted = true
                    userDb.delete(veterinarian)
                    deleteEvent.emit(Event(veterinarian))
                } catch (ex: Exception) {
                    veterinarian.isDeleted = false
                }
            }
        }
    }

    fun saveVet(
        name: String,
        email: String?,
        phone: String?,
        crmv: String?,
        zipCode: String?,
        address: String?
    ) {
        // An existing id makes the save target that veterinarian; with no id, each call draws a
        // new random UUID.
        val vet = vetId.value ?: UUID.randomUUID()
        val saveVet = Veterinarian(name).also {
            it.id = vet
            it.email = email
            it.phone = phone
            it.crmv = crmv

            it.address = Address().also { vetAddress ->
                vetAddress.country = selectedCountry.value
                vetAddress.CEP = zipCode
                vetAddress.street = address
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                userDb.saveVeterinarian(saveVet)
                // This is emitted only when the save returns without throwing. Failures go to
                // errorEvents.
                saveEvent.emit(Event(saveVet))
            } catch (ex: Exception) {
                errorEvents.postValue(Event(ex))
            }
        }
    }

    fun setSelectedCountry(c: Country) {
        selectedCountry.value = c
    }

    fun setVetId(id: UUID?) {
        // A null id is ignored, and the current form state is kept.
        if (id == null) return

        // Storing the id lets init reload the same veterinarian after the state is restored.
        state.set("vetId", id)
        this.vetId.value = id

        viewModelScope.launchOnIo({
            userDb.loadVeterinarian(id)
        }, { vet ->
            vet?.let {
                this@VetEditViewModel.loadedVet = vet

                this@VetEditViewModel.name.value = it.name
                this@VetEditViewModel.email.value = it.email
                this@VetEditViewModel.phone.value = it.phone
                this@VetEditViewModel.crmv.value = it.crmv
                // A country the user has already picked, such as one chosen in the country picker,
                // is kept rather than replaced by the stored one.
                if (this@VetEditViewModel.selectedCountry.value == null)
                    this@VetEditViewModel.selectedCountry.value = it.address?.country
                this@VetEditViewModel.zipCode.value = it.address?.CEP
                this@VetEditViewModel.address.value = it.address?.street
            }
        })
    }

    init {
        // This block must follow the flow declarations, because properties initialize in source
        // order and setVetId writes to those flows.
        state.get<UUID>("vetId")?.let { this.setVetId(it) }
    }

    fun setSelectedCountry(acronym: String?) {
        acronym?.let { code ->
            val country = userDb.listCountries().find { it.acronym == code }
            country?.let { selectedCountry.value = it }
        } ?: run {
            selectedCountry.value = null
        }
    }

    companion object {
        const val PICK_COUNTRY = "pickCountry"
    }
}
