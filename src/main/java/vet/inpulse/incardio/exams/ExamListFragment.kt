/*
 * Shows a searchable, sortable list of exams through Epoxy, backed by an activity-scoped
 * ExamListViewModel. Choosing a filter menu item swaps filterFactory, so later text typed into the
 * SearchView filters on that field, while sort items go straight to the view model. The list
 * reloads on creation, and also when an exam is saved or deleted, after each successful sync and
 * whenever an exam is recorded. modelBuilder turns each exam into a row, and selecting an exam
 * navigates to its edit screen by id.
 */
package vet.inpulse.incardio.exams

import android.os.Bundle
import android.text.format.DateUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.airbnb.epoxy.EpoxyController
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import org.koin.core.component.get
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import vet.inpulse.incardio.ExamItemBindingModel_
import vet.inpulse.incardio.EntityChanged
import vet.inpulse.incardio.EntityChangesViewModel
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.entity.exam.ExamStatus
import vet.inpulse.incardio.utils.FilterListFragment
import vet.inpulse.incardio.utils.SyncSuccess

@DelicateCoroutinesApi
class ExamListFragment : FilterListFragment<Exam, ExamFilter, ExamSorter, Void?>(), KoinComponent {

    /**
     * Koin lookups resolve against the global context, so Koin must be started before the first
     * get call.
     */
    override fun getKoin(): Koin {
        return GlobalContext.get()
    }

    /**
     * Resolved on first use, which happens in onStart when the flows are collected.
     */
    private val app: InCardioApp by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<InCardioApp>()
    }

    override val vm: ExamListViewModel by activityViewModels()
    private val changesVm: EntityChangesViewModel by activityViewModels()
    private var syncJob: Job? = null
    private var examRecordedJob: Job? = null

    /**
     * Builds the filter from search text. It starts as All and is replaced by the filter-by menu
     * items. For example, after choosing patient name, typing "Rex" calls
     * updateFilter(PatientName("Rex")).
     */
    private var filterFactory: (String) -> ExamFilter = { All(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Loads once per fragment creation; the sources registered in onStart trigger the later
        // reloads.
        vm.loadData()
    }

    private lateinit var searchView: SearchView


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.filter_by_owner_name -> {
                // searchView is assigned in onCreateOptionsMenu, which runs before any item can be
                // selected. The current query is reapplied at once under the newly chosen field.
                val query = searchView.query
                filterFactory = { qs: String -> OwnerName(qs) }
                vm.updateFilter(OwnerName(query.toString()))
            }

            R.id.filter_by_patient_name -> {
                val query = searchView.query
                filterFactory = { qs: String -> PatientName(qs) }
                vm.updateFilter(PatientName(query.toString()))
            }

            R.id.filter_by_ref_code -> {
                val query = searchView.query
                filterFactory = { qs: String -> RefCode(qs) }
                vm.updateFilter(RefCode(query.toString()))
            }

            R.id.ref_code_ascending -> {
                vm.updateSorter(RefCodeSort(SortOrder.ASCENDING))
            }

            R.id.ref_code_descending -> {
                vm.updateSorter(RefCodeSort(SortOrder.DESCENDING))
            }

            R.id.date_ascending -> {
                vm.updateSorter(DateSort(SortOrder.ASCENDING))
            }

            R.id.date_descending -> {
                vm.updateSorter(DateSort(SortOrder.DESCENDING))
            }

            // Returns true without changing the filter, so the selection counts as handled.
            R.id.filter_by_date -> {
                // consumed without further handling
            }

            else -> return false
        }
        // Handled ids return true; unknown ids return false so the selection can be dispatched
        // elsewhere.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(vet.inpulse.incardio.R.menu.exam_list_menu, menu)
        val searchItem = menu.findItem(R.id.search)
        // Throws if the search menu item has no action view.
        searchView = searchItem.actionView!! as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Filtering already happens on every text change, so submitting needs no extra
                // work.
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Null text is ignored; an empty string still passes through and builds a filter
                // with an empty pattern.
                if (newText != null) {
                    vm.updateFilter(filterFactory(newText))
                }
                return true
            }
        })
    }

    override fun onStart() {
        super.onStart()

        // onStart can run many times, so existing observers are removed first to avoid reloading
        // twice per event. peekContent reads the event without consuming it.
        changesVm.deleted.removeObservers(viewLifecycleOwner)
        changesVm.deleted.observe(viewLifecycleOwner) { event ->
            when (event.peekContent()) {
                is EntityChanged.Exam -> {
                    vm.loadData()
                }

                else -> {
                    //ignore
                }
            }
        }
        changesVm.saved.removeObservers(viewLifecycleOwner)
        changesVm.saved.observe(viewLifecycleOwner) { event ->
            when (event.peekContent()) {
                is EntityChanged.Exam -> {
                    vm.loadData()
                }

                else -> {
                    //ignore
                }
            }
        }

        // The previous collector is cancelled before relaunching, so repeated onStart calls never
        // stack collectors on the same flow.
        syncJob?.cancel()
        syncJob = lifecycleScope.launch {
            app.syncResultFlow
                .filterIsInstance<SyncSuccess>()
                .collect {
                    vm.loadData()
                }

        }

        examRecordedJob?.cancel()
        // Every emission of examRecordedFlow triggers a reload, whatever its value.
        examRecordedJob = lifecycleScope.launch {
            app.examRecordedFlow
                .collect {
                    vm.loadData()
                }

        }
    }

    override fun modelBuilder(data: List<Exam>,
                              filter: ExamFilter,
                              sorter: ExamSorter,
                              descriptor: Void?): EpoxyController.() -> Unit {
        // Rows are added in the order of data, which the base class passes in already filtered and
        // sorted.
        return {
            data.forEach { exam: Exam ->
                ExamItemBindingModel_()
                    .id(exam.id.mostSignificantBits)
                    .refCode(highlightIfFilterMatchesOrSwap(exam.refCode, filter, getString(R.string.reference_code)) { pattern })
                    .date(exam.date?.run {
                        // Formats the date with abbreviated names; an exam without a date shows
                        // the date label text instead.
                        DateUtils.formatDateTime(requireContext(), timeInMillis,
                            DateUtils.FORMAT_ABBREV_ALL)
                    } ?: getString(R.string.date))
                    .patientName(highlightIfFilterMatchesOrSwap(exam.animal?.name, filter, getString(R.string.patient_name)) { pattern })
                    .ownerName(exam.animal?.run {
                        // ownerName stays null when the exam has no animal; otherwise the owner
                        // name goes through the same highlighting as the other fields.
                        highlightIfFilterMatchesOrSwap(owner?.name, filter, getString(R.string.owner_s_name)) { pattern }
                    })
                    .statusDrawable(when (exam.status) {
                        // Cloud icon when a server copy exists, cloud-off for local-only or
                        // synchronizing exams, and a draw icon for any other status.
                        ExamStatus.SERVER_ONLY, ExamStatus.LOCAL_AND_SERVER -> R.drawable.ic_baseline_cloud_24
                        ExamStatus.LOCAL_ONLY, ExamStatus.SYNCHRONIZING -> R.drawable.ic_baseline_cloud_off_24
                        else -> R.drawable.ic_baseline_draw_24
                    })
                    .clickListener(View.OnClickListener {
                        // The click only informs the view model; navigation happens in
                        // onItemSelected.
                        vm.selectItem(exam)
                    })
                    .also { add(it) }
            }
        }
    }

    override fun onItemSelected(item: Exam) {
        // Passes the exam id to the edit screen through the generated navigation directions.
        navigate(ExamListFragmentDirections.actionExamListFragmentToExamEditFragment(item.id))
    }
}
