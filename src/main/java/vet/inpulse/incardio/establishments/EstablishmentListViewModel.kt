/*
 * Backs the establishment list with a view model: establishments are loaded once from the user
 * database, kept when their name contains the typed pattern, and ordered by name in the chosen
 * direction. Filtering starts from an empty pattern and ascending order.
 */
package vet.inpulse.incardio.establishments

import java.util.Locale
import kotlinx.coroutines.flow.flow
import vet.inpulse.incardio.core.entity.users.Establishment
import vet.inpulse.incardio.utils.FilteredListViewModel
import vet.inpulse.incardio.utils.NameSorter
import vet.inpulse.shared.all.utils.containsNormalized

class EstablishmentListViewModel : FilteredListViewModel<
        Establishment, String, NameSorter, Unit>(
    "",
    NameSorter.Ascending,
    { _, viewModel, _ ->
        flow {
            // Emits a single snapshot; later database changes are not pushed through this flow.
            emit(viewModel.userDb.listEstablishments())
        }
    },
    { pattern, establishment ->
        establishment.name.containsNormalized(pattern)
    },
    { sorter, data ->
        when (sorter) {
            NameSorter.Ascending -> {
                // Lowercasing makes the order ignore case, so "beta" and "Alpha" sort as Alpha,
                // beta.
                data.sortedBy { it.name.lowercase(Locale.getDefault()) }
            }
            NameSorter.Descending -> {
                data.sortedByDescending { it.name.lowercase(Locale.getDefault()) }
            }
        }
    }
)
