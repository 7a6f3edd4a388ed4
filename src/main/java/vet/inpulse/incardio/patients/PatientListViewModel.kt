/*
 * Supplies the patient list by loading every animal from vm.userDb.listAnimals() in a
 * single-emission flow. It hands the base view model an empty starting pattern, ascending name
 * order, a match test and a sort function. The match test keeps a patient when its name, owner's
 * name or breed name contains the pattern.
 */
package vet.inpulse.incardio.patients

import java.util.Locale

import kotlinx.coroutines.flow.flow

import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.utils.FilteredListViewModel
import vet.inpulse.incardio.utils.NameSorter
import vet.inpulse.incardio.utils.containsNormalized
import vet.inpulse.incardio.utils.getBreedName

/**
 * An empty pattern matches every patient; a missing owner or an unknown breed makes that test
 * false instead of failing.
 */
class PatientListViewModel : FilteredListViewModel<Animal, String, NameSorter, Unit>(
        "",
        NameSorter.Ascending,
        { _, vm, _ -> flow { emit(vm.userDb.listAnimals()) } },
        { pattern, patient ->
            pattern == ""
                    || patient.name.containsNormalized(pattern)
                    || (patient.owner?.name?.containsNormalized(pattern) == true)
                    || getBreedName(patient.breed)?.containsNormalized(pattern) == true
        },
        { sorter, list ->
            when (sorter) {
                // Names are lower-cased in the default locale before comparing, so "apple" sorts
                // before "Bella" instead of capitals coming first.
                NameSorter.Ascending -> list.sortedBy { it.name.lowercase(Locale.getDefault()) }
                NameSorter.Descending -> list.sortedByDescending { it.name.lowercase(Locale.getDefault()) }
            }
        }
)
