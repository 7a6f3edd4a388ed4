/*
 * Shows the owners as a list the user can filter by typing in the menu's search field and sort by
 * name, with both choices sent to the activity-scoped OwnerListViewModel. The list loads on every
 * start and reloads when the shared EntityChangesViewModel reports an owner saved or deleted;
 * those observers are added in onStart and removed in onStop. Each row highlights the name against
 * the filter and uses placeholder strings for a missing name, email or phone. A tap passes the
 * owner to ownerVm.selectItem, and onItemSelected opens the edit screen for an owner's id.
 */
package vet.inpulse.incardio.owners

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.activityViewModels
import com.airbnb.epoxy.EpoxyController
import vet.inpulse.incardio.EntityChanged
import vet.inpulse.incardio.EntityChangesViewModel
import vet.inpulse.incardio.OwnerItemBindingModel_
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.people.Owner
import vet.inpulse.incardio.utils.FilterListFragment
import vet.inpulse.incardio.utils.FilteredListViewModel
import vet.inpulse.incardio.utils.NameSorter
import vet.inpulse.incardio.utils.ifNullBlankOrEmptySwap

open class OwnerListFragment :
    FilterListFragment<Owner, String, NameSorter, Unit>() {

    /**
     * Scoped to the activity, so the filter, sort and data outlive this fragment and are shared
     * with other fragments of the same activity.
     */
    private val ownerVm: OwnerListViewModel by activityViewModels()
    override val vm: FilteredListViewModel<Owner, String, NameSorter, Unit>
        get() = ownerVm

    private val changesVm: EntityChangesViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked, and the search and sort items
        // never appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.owner_list_menu, menu)

        (menu.findItem(R.id.filter).actionView as SearchView).apply {
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Submit does nothing because the filter is already updated on every text change.
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return true
                }

                // Each keystroke sends the full current text as the filter; null text leaves the
                // filter as it was.
                override fun onQueryTextChange(newText: String?): Boolean {
                    newText?.let { query ->
                        ownerVm.updateFilter(query)
                    }
                    return true
                }
            })
        }
    }

    /**
     * Only the two name-sort items are consumed; any other id returns false so other handlers can
     * act on it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.name_asc -> {
                ownerVm.updateSorter(NameSorter.Ascending)
                true
            }
            R.id.name_desc -> {
                ownerVm.updateSorter(NameSorter.Descending)
                true
            }
            else -> false
        }
    }

    override fun onStart() {
        super.onStart()
        changesVm.deleted.observe(viewLifecycleOwner) { deleted ->
            deleted.peekContent().let {
                // Only owner changes trigger a reload; changes to other entity kinds are ignored.
                if (it is EntityChanged.Owner) ownerVm.loadData(Unit)
            }
        }
        changesVm.saved.observe(viewLifecycleOwner) { saved ->
            saved.peekContent().let {
                if (it is EntityChanged.Owner) ownerVm.loadData(Unit)
            }
        }
        // Loads on every start, not only the first, so returning to the list shows fresh data.
        ownerVm.loadData(Unit)
    }

    override fun onStop() {
        // The change observers are registered again in onStart.
        changesVm.deleted.removeObservers(viewLifecycleOwner)
        changesVm.saved.removeObservers(viewLifecycleOwner)
        super.onStop()
    }

    /**
     * Adds one row per owner in the order of data. The row id is built from both halves of the
     * UUID, so each owner keeps a stable id across rebuilds. The phone field falls back to cel
     * only when phone is null, then to the placeholder string.
     */
    override fun modelBuilder(
        data: List<Owner>,
        filter: String,
        sorter: NameSorter,
        descriptor: Unit
    ): EpoxyController.() -> Unit = {
        data.forEach { owner ->
            add(
                OwnerItemBindingModel_()
                    .id(owner.id.mostSignificantBits, owner.id.leastSignificantBits)
                    .name(highlightIfFilterMatchesOrSwap(owner.name, filter, getString(R.string.owner_none)) { this })
                    .email(owner.email.ifNullBlankOrEmptySwap(getString(R.string.owner_email_none)))
                    .phone((owner.phone ?: owner.cel).ifNullBlankOrEmptySwap(getString(R.string.owner_phone_none)))
                    .clickListener { _ ->
                        ownerVm.selectItem(owner)
                    }
            )
        }
    }

    override fun onItemSelected(item: Owner) {
        // Only the owner id is passed; scope stays null.
        navigate(OwnerListFragmentDirections.actionOwnerListFragmentToOwnerEditFragment(item.id))
    }
}
