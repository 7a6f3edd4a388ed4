/*
 * Holds the state of a patient edit form as observable values. setPatientId loads one animal off
 * the main thread and posts each of its fields into the form values. The setters then change
 * single fields, and choosing a species also reloads the breed list. savePatient builds a fresh
 * Animal from whatever the form values hold at that moment, and deletePatient flags the loaded
 * animal as deleted. Both return a new LiveData that receives the outcome once the database call
 * finishes.
 */
package vet.inpulse.incardio.patients

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID
import vet.inpulse.incardio.BaseViewModel
import vet.inpulse.incardio.core.entity.users.Gender
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.users.animals.AnimalBreed
import vet.inpulse.incardio.core.entity.users.animals.AnimalSpecies
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.core.entity.users.people.Person
import vet.inpulse.incardio.utils.Event
import vet.inpulse.incardio.utils.SingleLiveEvent
import vet.inpulse.incardio.utils.toCalendar

class PatientEditViewModel : BaseViewModel() {

    /**
     * Stays null until setPatientId is called, and savePatient copies it as is into the new
     * Animal's id.
     */
    private var patientId: UUID? = null
    private var loadedPatient: Animal? = null

    private val selectedSpeciesData = MutableLiveData<AnimalSpecies>()
    private val selectedBreedData = MutableLiveData<AnimalBreed>()
    private val selectedGenderData = MutableLiveData<Gender>()
    private val selectedWeightData = SingleLiveEvent<Double>()
    private val selectedBirthdateData = MutableLiveData<Long>()
    private val patientNameData = SingleLiveEvent<String>()
    private val ownerName = SingleLiveEvent<String>()
    private val selectedOwner = MutableLiveData<Person>()

    private var selectedSpeciesId: Int? = null
    private var selectedBreedId: Int? = null

    /**
     * Being lazy, the species query starts only on the first read of this property and runs once
     * per ViewModel.
     */
    val speciesList: LiveData<List<AnimalSpecies>> by lazy {
        val ldata = MutableLiveData<List<AnimalSpecies>>()
        loadSpeciesList(ldata)
        ldata
    }

    private val breedListData by lazy { MutableLiveData<List<AnimalBreed>>() }

    private fun loadBreedList(species: AnimalSpecies, liveData: MutableLiveData<List<AnimalBreed>>) {
        launchAndPost(liveData) { userDb.listAllBreeds(species.id) }
    }

    private fun loadSpeciesList(liveData: MutableLiveData<List<AnimalSpecies>>) {
        launchAndPost(liveData) { userDb.listAllSpecies()!! }
    }

    fun setPatientId(patientId: UUID) {
        this.patientId = patientId
        viewModelScope.launch {
            // If loadAnimal returns null, the !! throws inside runCatching, so the error goes to
            // errorEvents and none of the fields below are posted.
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    userDb.loadAnimal(patientId)!!
                }
            }.onFailure { errorEvents.postValue(Event(it)) }

            result.onSuccess {  // Not failure
                loadedPatient = it
                patientNameData.postValue(it.name)

                selectedOwner.postValue(it.owner)
                ownerName.postValue(it.owner?.name)

                selectedGenderData.postValue(it.gender)

                selectedSpeciesData.postValue(it.species)
                // The species and breed are posted together with their ids, so the form shows the
                // patient's saved breed without going through setSelectedSpecies, which would
                // clear it.
                selectedSpeciesId = it.species?.id

                selectedBreedData.postValue(it.breed)
                selectedBreedId = it.breed?.id

                selectedWeightData.postValue(it.weight)
                // A missing birthdate posts null, not a time.
                selectedBirthdateData.postValue(it.birthdate?.timeInMillis)
            }
        }
    }

    fun deletePatient(): MutableLiveData<Event<Animal?>> {
        val eventLiveData = MutableLiveData<Event<Animal?>>()

        // This is null until the load in setPatientId has succeeded, and in that case Event(null)
        // is posted at once without touching the database.
        val patient = loadedPatient
        if (patient != null) {
            launchAndPost(eventLiveData) {
                // The flag is set on the loaded instance itself before it is saved.
                patient.isDeleted = true
                userDb.saveAnimal(patient)
                return@launchAndPost Event(patient)
            }
        } else {
            eventLiveData.postValue(Event(null))
        }

        return eventLiveData
    }

    //region Getters
    val selectedSpecies: LiveData<AnimalSpecies> get() = selectedSpeciesData

    val selectedBreed: LiveData<AnimalBreed> get() = selectedBreedData

    val selectedGender: LiveData<Gender> get() = selectedGenderData

    val selectedWeight: LiveData<Double> get() = selectedWeightData

    val selectedBirthdate: LiveData<Long> get() = selectedBirthdateData

    val patientName: LiveData<String> get() = patientNameData

    val owner: LiveData<Person> get() = selectedOwner

    val breedList: LiveData<List<AnimalBreed>> get() = breedListData
    //endregion Getters

    //region Setters
    fun setSelectedTime(time: Long) {
        // Negative times are ignored and the old birthdate is kept. Because the value is set
        // directly, this has to be called on the main thread.
        if (time < 0) {
            return
        }

        selectedBirthdateData.value = time
    }

    fun setSelectedOwner(ownerId: UUID) {
        launchAndPost(selectedOwner) { userDb.loadOwner(ownerId) }
    }

    /**
     * Changing the species clears the breed and reloads the breed list for the new species' id, so
     * a breed from another species cannot stay selected.
     */
    fun setSelectedSpecies(species: AnimalSpecies) {
        selectedSpeciesId = species.id

        selectedSpeciesData.value = species

        selectedBreedData.value = null
        selectedBreedId = null

        loadBreedList(species, breedListData)
    }

    fun setSelectedBreed(breed: AnimalBreed) {
        selectedBreedId = breed.id

        selectedBreedData.value = breed
    }

    fun setSelectedGender(gender: Gender?) {
        selectedGenderData.value = gender
    }

    fun savePatient(name: String, weight: Float?): MutableLiveData<Event<Animal>> {
        val event = MutableLiveData<Event<Animal>>()

        // This builds a new Animal rather than editing loadedPatient, so only the fields set here
        // come from the form.
        val patient = Animal(name).apply {
            id = patientId
            // The cast throws if the current owner is a Person that is not an Owner, so the value
            // must be an Owner or null.
            owner = selectedOwner.value as Owner?
            gender = selectedGenderData.value
            species = selectedSpeciesData.value
            breed = selectedBreedData.value
            // A null weight is saved as 0.0, and for example 12.5f becomes 12.5.
            this.weight = weight?.toDouble() ?: 0.0
            birthdate = selectedBirthdateData.value?.toCalendar()
        }

        launchAndPost(event) {
            userDb.saveAnimal(patient)
            return@launchAndPost Event(patient)
        }

        return event
    }
    //endregion Setters
}
