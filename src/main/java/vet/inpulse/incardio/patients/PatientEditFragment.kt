/*
 * Edits one animal patient, loading it by the optional id argument and reflecting its name, owner,
 * gender, species, breed, weight and age from PatientEditViewModel LiveData into the bound views.
 * Picker screens for breed, age and owner hand their choices back through shared view models or
 * the picked-entity mechanism, and each choice is forwarded into the view model. On save or
 * delete, the result is posted to the EntityChangesViewModel shared under args.scope and the
 * screen pops itself off the back stack. Picker observers are tied to the fragment lifecycle in
 * onCreate, while view observers are tied to the view lifecycle in onViewCreated.
 */
package vet.inpulse.incardio.patients

import android.os.Bundle
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionInflater
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import java.util.Calendar
import java.util.UUID
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.EntityChanged
import vet.inpulse.incardio.EntityChangesViewModel
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.Gender
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.core.entity.users.animals.AnimalBreed
import vet.inpulse.incardio.core.entity.users.animals.AnimalSpecies
import vet.inpulse.incardio.core.entity.users.people.Person
import vet.inpulse.incardio.databinding.PatientEditBinding
import vet.inpulse.incardio.utils.Event
import vet.inpulse.incardio.utils.activityScopedViewModel
import vet.inpulse.incardio.utils.disposeTo
import vet.inpulse.incardio.utils.getBreedName
import vet.inpulse.incardio.utils.getGenderString
import vet.inpulse.incardio.utils.getPickedEntity
import vet.inpulse.incardio.utils.getSpeciesNameByLocale
import vet.inpulse.incardio.utils.handleEvent
import vet.inpulse.incardio.utils.ifNullBlankOrEmptySwap
import vet.inpulse.incardio.utils.setPickedEntity
import vet.inpulse.incardio.utils.showDeletePatientDialog
import vet.inpulse.incardio.utils.viewBinding
import vet.inpulse.incardio.utils.NewBreedFilteredListViewModel

class PatientEditFragment : BaseFragment(R.layout.patient_edit) {

    private val args: PatientEditFragmentArgs by navArgs()
    internal val vm by viewModels<PatientEditViewModel>()
    /**
     * Scoped by args.scope, so other screens using the same scope receive the saved and deleted
     * events posted here.
     */
    internal val changesVm: EntityChangesViewModel by activityScopedViewModel { args.scope }
    private val breedPickerVm: NewBreedFilteredListViewModel by activityScopedViewModel { args.scope }
    /**
     * Shared at activity level with the age picker, which publishes the chosen birthdate as an
     * Event in milliseconds.
     */
    private val agePickerVm: AgePickViewModel by activityViewModels()
    private val binding by viewBinding(PatientEditBinding::bind)

    private fun deletePatient() = showDeletePatientDialog {
        // The deletion result is delivered as a one-shot event, so onPatientDeleted runs once per
        // confirmed delete.
        vm.deletePatient().handleEvent(this) { onPatientDeleted(it) }
    }

    private fun onPatientDeleted(animal: Animal?) {
        // A null result posts no deleted event, but the screen is still popped.
        animal?.let { changesVm.deleted.postValue(Event(EntityChanged.Patient(it))) }
        findNavController().popBackStack()
    }

    private fun onBreedPicked(breed: AnimalBreed) {
        vm.setSelectedBreed(breed)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must be called for onCreateOptionsMenu and onOptionsItemSelected to be used.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        sharedElementReturnTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        // Registered on the fragment rather than the view lifecycle, so a pick that arrives while
        // the view is being rebuilt still reaches the view model.
        breedPickerVm.selectedItem.handleEvent(this) { onBreedPicked(it) }
        agePickerVm.selectedBirthdate.observe(this) { event ->
            event.contentIfNotHandled?.let {
                // The formatted date is only used for the log line below; the raw milliseconds go
                // to the view model.
                val date = DateUtils.formatDateTime(requireContext(), it, 0x10)
                logger.v { "birthdate: $date" }
                vm.setSelectedTime(it)
            }
        }
        // Without an id the view model gets no patient id, and the screen starts empty.
        args.id?.let { vm.setPatientId(it) }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The owner picker returns the chosen owner's UUID under the "pick-owner" key.
        getPickedEntity("pick-owner", pickedOwnerObserver)
    }

    private val pickedOwnerObserver = Observer<UUID> { onOwnerPicked(it) }

    private fun updateWeight(weight: Double?) {
        binding.weightLayout.run {
            // Label animation is turned off so filling the field from code does not animate the
            // floating hint.
            isHintAnimationEnabled = false
            // One decimal place in the default locale, so 12.34 shows as "12.3"; a null weight
            // clears the field.
            binding.weight.setText(weight?.let { String.format("%.1f", it) })
            isHintAnimationEnabled = true
        }
    }

    private fun updateAge(birthdate: Long?) {
        binding.ageValue.text = if (birthdate == null) {
            getString(R.string.age_not_informed)
        } else {
            val now = System.currentTimeMillis()
            // With years=2 and months=1 this builds the count 2 with R.string.years, the
            // R.string.andt joiner, then 1 with R.string.month.
            val (years, months) = getDiffYearsMonths(birthdate, now)
            when {
                // A birthdate less than one month ago shows a single string instead of "0".
                years == 0 && months == 0 -> getString(R.string.lessThenMonth)
                else -> buildString {
                    if (years != 0) {
                        append(years)
                        append(" ")
                        append(if (years == 1) getString(R.string.year) else getString(R.string.years))
                    }
                    if (months != 0) {
                        if (years != 0) {
                            append(" ")
                            append(getString(R.string.andt))
                            append(" ")
                        }
                        append(months)
                        append(" ")
                        append(
                            if (months == 1) getString(R.string.month) else getString(R.string.months)
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vm.errorEvents.handleEvent(viewLifecycleOwner) { onError(it) }
        vm.patientName.observe(viewLifecycleOwner) { updateName(it) }
        vm.owner.observe(viewLifecycleOwner) { updateOwner(it) }
        vm.selectedGender.observe(viewLifecycleOwner) { updateGender(it) }
        // The breed row is clickable only while a species is set, because the breed picker is
        // opened with that species' id; each change replaces the listener so it captures the
        // latest species.
        vm.selectedSpecies.observe(viewLifecycleOwner) { species ->
            binding.speciesValue.text =
                if (species == null) getString(R.string.unknown) else getSpeciesNameByLocale(species)
            if (species != null)
                binding.breed.setThrottledClickListener {
                    navigate(
                        PatientEditFragmentDirections.actionPatientEditFragmentToNewBreedPickerDialog(
                            species.id, args.scope
                        )
                    )
                }
            else
                binding.breed.setOnClickListener(null)
        }
        vm.selectedBreed.observe(viewLifecycleOwner) {
            updateBreed(it)
        }
        vm.selectedWeight.observe(viewLifecycleOwner) { updateWeight(it) }
        vm.selectedBirthdate.observe(viewLifecycleOwner) { updateAge(it) }
        vm.speciesList.observe(viewLifecycleOwner) { onSpeciesListLoaded(it) }
    }

    override fun onStart() {
        super.onStart()
        // Listeners are reassigned on every start; each dialog is registered in disposables so it
        // is torn down with the fragment.
        binding.gender.setThrottledClickListener {
            // The extra last item clears the selected gender
            val genderListAny =
                Gender.values().map { gender -> context?.getGenderString(gender) }
                    .toMutableList<CharSequence?>().apply {
                        add(getString(R.string.gender_clear))
                    }
            AlertDialogBuilder(it.context).setItems(genderListAny.toTypedArray()) { _, which ->
                if (which < 2)
                    vm.setSelectedGender(Gender.values()[which])
                else
                    vm.setSelectedGender(null)
            }.show().disposeTo(disposables)
        }
        binding.age.setThrottledClickListener {
            // -1L is passed to the age picker when no birthdate is set.
            navigate(PatientEditFragmentDirections.actionPatientEditFragmentToAgePickFragment(vm.selectedBirthdate.value ?: -1L))
        }
        binding.owner.setThrottledClickListener {
            navigate(PatientEditFragmentDirections.actionPatientEditFragmentToOwnerPickFragment())
        }
    }

    private fun onSpeciesListLoaded(species: List<AnimalSpecies>?) {
        // Until the species list arrives, no listener is set on the species row here.
        binding.species.setOnClickListener { showSpeciesDialog(species!!) }
    }

    private fun showSpeciesDialog(species: List<AnimalSpecies>) {
        // The tapped index maps back into the same list used to build the labels.
        AlertDialogBuilder(requireActivity())
            .setItems(species.map { getSpeciesNameByLocale(it) }.toTypedArray()) { _, which ->
                vm.setSelectedSpecies(species[which])
            }
            .show()
            .disposeTo(disposables)
    }

    private fun onError(error: Throwable) {
        logger.e(error) { "failed" }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.save_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.save -> savePatient()
            R.id.delete -> deletePatient()
            else -> return false
        }
        // Save and delete are reported as handled; other items fall through to the default
        // handling.
        return true
    }

    private fun updateName(name: String?) = binding.nameLayout.run {
        isHintAnimationEnabled = false
        binding.name.setText(name)
        isHintAnimationEnabled = true
    }

    private fun updateOwner(owner: Person?) {
        // A null, empty or blank owner name shows the unknown string.
        binding.ownerValue.text = owner?.name.ifNullBlankOrEmptySwap(getString(R.string.unknown))
    }

    private fun onOwnerPicked(ownerId: UUID) {
        vm.setSelectedOwner(ownerId)
    }

    /**
     * Checks run in order: name, then species, then breed, then weight; the first failure shows
     * its error and nothing is saved.
     */
    private fun savePatient() {
        val name = binding.name.text.toString().trim()
        if (name.isBlank()) {
            binding.nameLayout.error = getString(R.string.patient_name_is_empty)
            return
        } else binding.nameLayout.error = null
        if (vm.selectedSpecies.value == null) {
            AlertDialogBuilder(requireActivity())
                .setMessage(R.string.unable_to_save_patient_without_type)
                .show()
                .disposeTo(disposables)
            return
        }
        // A breed is required only when the species has a non-empty breed list; with a null or
        // empty list the patient is saved without a breed.
        if (vm.selectedBreed.value == null && vm.breedList.value?.isNotEmpty() == true) {
            AlertDialogBuilder(requireActivity())
                .setMessage(R.string.unable_to_save_patient_without_meed)
                .show()
                .disposeTo(disposables)
            return
        }
        // A comma becomes a dot, so "12,5" parses to 12.5f; a blank field yields a null weight and
        // clears the field error.
        val weight = binding.weight.text.toString()
            .replace(',', '.')
            .takeIf { it.isNotBlank() }
            ?.let { wt ->
                wt.toFloatOrNull()?: run {
                    binding.weightLayout.error = getString(R.string.weightValueIsInvalid)
                    // A non-local return that leaves savePatient, so an unparsable weight such as
                    // "abc" keeps the view model untouched.
                    return
                }
            } ?: run {
                binding.weightLayout.error = null
                null
            }
        vm.savePatient(name, weight).handleEvent(viewLifecycleOwner) { onPatientSaved(it) }
    }

    private fun onPatientSaved(patient: Animal) {
        changesVm.saved.postValue(Event(EntityChanged.Patient(patient)))
        // The saved id is published under "pick-patient" so a screen that opened this one to pick
        // a patient receives it.
        setPickedEntity("pick-patient", patient.id)
        findNavController().popBackStack()
    }

    private fun updateGender(gender: Gender?) {
        // If the fragment has no context, the gender text is set to null.
        binding.genderValue.text = if (gender == null) getString(R.string.unknown) else context?.run {
            getGenderString(gender)
        }
    }

    private fun updateBreed(breed: AnimalBreed?) {
        binding.breedValue.text = if (breed == null) getString(R.string.unknown) else getBreedName(breed)
    }

    companion object {
        const val PATIENT_EDIT_SCOPE = "patientEdit"

        private fun getCalendar(time: Long): Calendar {
            // Uses the default time zone and locale, so month and day boundaries follow the device
            // settings.
            return Calendar.getInstance().run {
                timeInMillis = time
                this
            }
        }

        /** Whole years and remaining months from [firstTime] to [secondTime]. */
        fun getDiffYearsMonths(firstTime: Long, secondTime: Long): Pair<Int, Int> {
            val first = getCalendar(firstTime)
            val second = getCalendar(secondTime)
            var justMonths = false
            // Years drop by one when the anniversary has not yet come; 2020-05-10 to 2023-03-20
            // has May (4) after March (2), so 3 becomes 2.
            val years = (second.get(Calendar.YEAR) - first.get(Calendar.YEAR)).run {
                if (first.get(Calendar.MONTH) > second.get(Calendar.MONTH) ||
                    (first.get(Calendar.MONTH) == second.get(Calendar.MONTH) &&
                            first.get(Calendar.DATE) > second.get(Calendar.DATE))
                ) {
                    justMonths = true
                    this - 1
                } else
                    this
            }
            var months: Int
            months = if (justMonths) {
                ((12 - first.get(Calendar.MONTH)) + second.get(Calendar.MONTH)).coerceAtMost(11)
            } else {
                // Without a wrap, 2020-03-05 to 2023-07-10 gives 3 years and 6-2=4 months.
                second.get(Calendar.MONTH) - first.get(Calendar.MONTH)
            }

            return Pair(years, months)
        }
    }
}
