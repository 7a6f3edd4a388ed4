/*
 * Feeds the owner list: owners load once from the user database as a one-item flow, are kept when
 * their name contains the filter text, and are ordered by name per NameSorter.
 */
package vet.inpulse.incardio.owners

import java.util.Locale
import kotlinx.coroutines.flow.flow
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.utils.FilteredListViewModel
import vet.inpulse.incardio.utils.NameSorter
import vet.inpulse.shared.all.utils.containsNormalized

class OwnerListViewModel : FilteredListViewModel<Owner, String, NameSorter, Unit>(
    "",
    NameSorter.Ascending,
    { _, viewModel, _ -> flow { emit(viewModel.userDb.listOwners()) } },
    { filter, owner -> owner.name.containsNormalized(filter) },
    { sorter, data -> when (sorter) {
            // Lowercasing first makes the order ignore case, so "bob" sorts before "Carl".
            NameSorter.Ascending -> data.sortedBy { it.name.lowercase(Locale.getDefault()) }
            NameSorter.Descending -> data.sortedByDescending { it.name.lowercase(Locale.getDefault()) }
        } }
)
