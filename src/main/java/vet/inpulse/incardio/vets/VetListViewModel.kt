/*
 * Sets up the shared filtered-list model for veterinarians. The list is read from the user
 * database, kept when the name contains the filter text, and ordered by name.
 */
package vet.inpulse.incardio.vets

import kotlinx.coroutines.flow.flow
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.utils.FilteredListViewModel
import vet.inpulse.incardio.utils.NameSorter
import vet.inpulse.shared.all.utils.containsNormalized

class VetListViewModel : FilteredListViewModel<Veterinarian, String, NameSorter, Unit>(
    "",
    NameSorter.Ascending,
    { _, vm, _ -> flow { emit(vm.userDb.listVeterinarians()) } },
    { filter, vet -> vet.name.containsNormalized(filter) },
    { sorter, data ->
        when(sorter) {
            NameSorter.Ascending -> data.sortedBy { it.name }
            NameSorter.Descending -> data.sortedByDescending { it.name }
        }
    }
)
