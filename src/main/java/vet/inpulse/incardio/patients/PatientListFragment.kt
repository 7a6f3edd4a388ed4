/*
 * Shows the activity's patients as a searchable, sortable list built with Epoxy. Search text and
 * sort menu choices go to the shared PatientListViewModel, which is handed to the base
 * FilterListFragment through vm. modelBuilder then turns the data, filter and sorter it receives
 * into one row for each animal. While started, the fragment reloads the list on every start and
 * whenever a patient is saved or deleted. Tapping a row selects the patient in the view model, and
 * onItemSelected opens the edit screen for that patient's id.
 */
package vet.inpulse.incardio.patients

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.activityViewModels
import com.airbnb.epoxy.EpoxyController
import vet.inpulse.incardio.EntityChanged
import vet.inpulse.incardio.EntityChangesViewModel
import vet.inpulse.incardio.PatientItemBindingModel_
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.animals.Animal
import vet.inpulse.incardio.utils.FilterListFragment
import vet.inpulse.incardio.utils.FilteredListViewModel
import vet.inpulse.incardio.utils.NameSorter
import vet.inpulse.incardio.utils.getBreedName

open class PatientListFragment :
    FilterListFragment<Animal, String, NameSorter, Unit>() {

    /**
     * Gives FilterListFragment the view model under its generic type; because it comes from
     * activityViewModels, every fragment of the same activity shares one instance.
     */
    override val vm: FilteredListViewModel<Animal, String, NameSorter, Unit>
        get() = viewModel
    private val viewModel: PatientListViewModel by activityViewModels()
    private val changesVm: EntityChangesViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, the sort and search items are not added and onOptionsItemSelected is
        // not called for them.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.patient_list_menu, menu)
        val menuItem = menu.findItem(R.id.search)
        // The search item must declare a SearchView action view, or the !! or the cast throws
        // while the menu is built.
        val searchView = menuItem.actionView!! as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true marks submit as handled, so the view does nothing more; filtering
            // already happens on each text change below.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // A null query is ignored and the previous filter stays, while an empty string is
                // passed on like any other text.
                if (newText != null) {
                    viewModel.updateFilter(newText)
                }
                return true
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Ids other than the two sort items return false, so other handlers can still process
        // them.
        return when (item.itemId) {
            R.id.action_sort_ascending -> {
                viewModel.updateSorter(NameSorter.Ascending)
                true
            }

            R.id.action_sort_descending -> {
                viewModel.updateSorter(NameSorter.Descending)
                true
            }

            else -> false
        }
    }

    override fun onStart() {
        super.onStart()
        // peekContent reads the event without consuming it, so other observers can still handle
        // it; only patient changes cause a reload.
        changesVm.deleted.observe(viewLifecycleOwner) {
            if (it.peekContent() is EntityChanged.Patient) {
                viewModel.loadData(Unit)
            }
        }

        changesVm.saved.observe(viewLifecycleOwner) {
            if (it.peekContent() is EntityChanged.Patient) {
                viewModel.loadData(Unit)
            }
        }

        // The list also reloads on every start, because the observers are detached while the
        // fragment is stopped and miss changes made then.
        viewModel.loadData(Unit)
    }

    override fun onStop() {
        // The observers are added again in onStart.
        changesVm.deleted.removeObservers(viewLifecycleOwner)
        changesVm.saved.removeObservers(viewLifecycleOwner)
        super.onStop()
    }

    override fun modelBuilder(
        data: List<Animal>,
        filter: String,
        sorter: NameSorter,
        descriptor: Unit
    ): (EpoxyController.() -> Unit) = {
        data.forEach { patient ->
            val x = this@PatientListFragment
            // Both 64-bit halves of the UUID go into the Epoxy id, so the model id depends on the
            // whole patient id. Each text field also passes its own unknown-value string as
            // toSwap.
            PatientItemBindingModel_()
                .id(patient.id.leastSignificantBits, patient.id.mostSignificantBits)
                .name(
                    highlightIfFilterMatchesOrSwap(
                        text = patient.name,
                        filter = filter,
                        toSwap = x.getString(R.string.unknown_name),
                        textToHighlight = { this })
                )
                .breedName(
                    highlightIfFilterMatchesOrSwap(
                        text = getBreedName(patient.breed),
                        filter = filter,
                        toSwap = x.getString(R.string.unknown_breed),
                        textToHighlight = { this })
                )
                .ownerName(
                    highlightIfFilterMatchesOrSwap(
                        text = patient.owner?.name,
                        filter = filter,
                        toSwap = x.getString(R.string.unknown_owner),
                        textToHighlight = { this })
                )
                .clickListener { _, _, _, _ -> x.viewModel.selectItem(patient) }
                .also { add(it) }
        }
    }

    /**
     * Navigates to the edit screen with the patient's id and leaves scope at its null default.
     */
    override fun onItemSelected(item: Animal) {
        navigate(PatientListFragmentDirections.actionPatientListToPatientEditFragment(id = item.id))
    }
}
