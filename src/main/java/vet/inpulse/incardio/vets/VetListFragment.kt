/*
 * Shows veterinarians in a searchable, sortable list built with an Epoxy controller. Search text
 * and sort choices go to a view model scoped to the host activity, and the list is reloaded on
 * start and whenever the shared change view model reports a saved or deleted vet. modelBuilder
 * turns the current data and filter into one binding model per vet. A row click is reported to
 * vm.selectItem, while onItemSelected opens the edit screen for the given vet's id.
 */
package vet.inpulse.incardio.vets

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.activityViewModels
import com.airbnb.epoxy.EpoxyController
import vet.inpulse.incardio.EntityChanged
import vet.inpulse.incardio.EntityChangesViewModel
import vet.inpulse.incardio.R
import vet.inpulse.incardio.VetItemBindingModel_
import vet.inpulse.incardio.core.entity.users.people.Veterinarian
import vet.inpulse.incardio.utils.FilterListFragment
import vet.inpulse.incardio.utils.NameSorter
import vet.inpulse.incardio.utils.ifNullBlankOrEmptySwap

open class VetListFragment : FilterListFragment<Veterinarian, String, NameSorter, Unit>() {

    override val vm: VetListViewModel by activityViewModels()
    private val changesVm: EntityChangesViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment's options menu callbacks below are not invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.vet_list_menu, menu)
        (menu.findItem(R.id.search_menu_item).actionView!! as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // The filter changes on every keystroke; a null text is skipped, but an empty
                // string is still passed on.
                newText?.let { vm.updateFilter(it) }
                return true
            }

            // Returning true consumes the submit, because filtering already happened while typing.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return true
            }
        })
    }

    /**
     * Unknown items return false so other handlers can still process them.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.asc -> {
            vm.updateSorter(NameSorter.Ascending)
            true
        }
        R.id.desc -> {
            vm.updateSorter(NameSorter.Descending)
            true
        }
        else -> false
    }

    override fun onStart() {
        super.onStart()
        // Removing earlier observers first stops repeated onStart calls from stacking observers
        // that would each trigger a reload.
        changesVm.deleted.removeObservers(viewLifecycleOwner)
        changesVm.saved.removeObservers(viewLifecycleOwner)
        changesVm.deleted.observe(viewLifecycleOwner) {
            // Only vet changes reload this list; changes to other entity types are ignored.
            if (it.peekContent() is EntityChanged.Vet) {
                vm.loadData(Unit)
            }
        }
        changesVm.saved.observe(viewLifecycleOwner) {
            if (it.peekContent() is EntityChanged.Vet) {
                vm.loadData(Unit)
            }
        }
        // Loads every time the fragment starts, even without a change event.
        vm.loadData(Unit)
    }

    override fun modelBuilder(
        data: List<Veterinarian>,
        filter: String,
        sorter: NameSorter,
        descriptor: Unit
    ): EpoxyController.() -> Unit {
        val builder: EpoxyController.() -> Unit = {
            for (veterinarian in data) {
                val model = VetItemBindingModel_().apply {
                    // The two 64-bit halves of the UUID give each row a stable id, so Epoxy can
                    // match rows across rebuilds.
                    id(veterinarian.id.mostSignificantBits, veterinarian.id.leastSignificantBits)
                    // The trailing lambda returns its receiver unchanged.
                    name(
                        highlightIfFilterMatchesOrSwap(
                            veterinarian.name,
                            filter,
                            getString(R.string.no_name)
                        ) { this })
                    email(veterinarian.email.ifNullBlankOrEmptySwap(getString(R.string.no_email)))
                    // Falls back to the mobile number only when no phone is set
                    phone(
                        (veterinarian.phone ?: veterinarian.cel).ifNullBlankOrEmptySwap(
                            getString(R.string.no_phone)
                        )
                    )
                    crmv(veterinarian.crmv.ifNullBlankOrEmptySwap(getString(R.string.no_PRC_registration)))
                    // The click only informs the view model and does not navigate.
                    clickListener(View.OnClickListener {
                        vm.selectItem(veterinarian)
                    })
                }
                add(model)
            }
        }
        // The lambda captures data and filter and runs later against the controller.
        return builder
    }

    override fun onItemSelected(item: Veterinarian) {
        navigate(VetListFragmentDirections.actionVetListFragmentToVetEditFragment(item.id))
    }
}
