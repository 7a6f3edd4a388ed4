/*
 * Starts with an empty filter, reads the country list once from userDb, keeps the countries whose
 * name contains the normalized filter text and sorts them by name.
 */
package vet.inpulse.incardio.pickers

import kotlinx.coroutines.flow.flow
import vet.inpulse.incardio.core.entity.users.address.Country
import vet.inpulse.incardio.utils.FilteredListViewModel
import vet.inpulse.incardio.utils.containsNormalized

class CountryPickViewModel :
  FilteredListViewModel<Country, String, Unit, Unit>(
    "",
    Unit,
    { _, vm, _ ->
      flow {
        emit(vm.userDb.listCountries())
      }
    },
    { f, item -> item.name.containsNormalized(f) },
    { _, items -> items.sortedBy { it.name } }
  )
