/*
 * Keeps a filtered, sorted list of items for a view. A loader flow, chosen by the current
 * descriptor, fills loadedItemList. A second pipeline combines that list with the filter, sorter
 * and descriptor, filters and sorts off the main thread, and posts Loading, Empty, Success or
 * Error to itemList. Changing the filter or sorter only re-runs filtering and sorting over the
 * items already loaded, while a new descriptor restarts loading. Both coroutines run under one
 * supervisor job in viewModelScope.
 */
package vet.inpulse.incardio.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.transformLatest
import vet.inpulse.incardio.BaseViewModel

open class FilteredListViewModel<Item, Filter, Sorter, Descriptor>(
    private val defaultFilter: Filter,
    private val defaultSorter: Sorter,
    internal val itemLoader: (CoroutineScope, FilteredListViewModel<Item, Filter, Sorter, Descriptor>, Descriptor?) -> Flow<List<Item>>,
    internal val itemFilter: (Filter, Item) -> Boolean,
    internal val itemSorter: (Sorter, List<Item>) -> List<Item>,
    private val loadingContext: CoroutineDispatcher = Dispatchers.IO,
    private val debounceTimeoutMs: Long = 300,
) : BaseViewModel() {
    /**
     * Holds the running loader coroutine so that launchDataLoader can cancel it before starting a
     * new one.
     */
    private var descriptorJob: Job? = null
    val selectedItem = MutableLiveData<Event<Item>>()

    /**
     * Empty is posted when filtering leaves no items. Error comes from the catch in either
     * pipeline.
     */
    sealed class ListStatus<out I, out F, out S, out D> {
        data class Loading<out D>(val descriptor: D? = null) : ListStatus<Nothing, Nothing, Nothing, D>()
        data class Empty<out F, out D>(val filter: F, val descriptor: D? = null) : ListStatus<Nothing, F, Nothing, D>()
        data class Success<out I, out F, out S, out D>(val itemList: List<I>, val filter: F, val sorter: S, val descriptor: D) : ListStatus<I, F, S, D>()
        data class Error(val e: Throwable) : ListStatus<Nothing, Nothing, Nothing, Nothing>()
    }

    val itemList = MutableLiveData<ListStatus<Item, Filter, Sorter, Descriptor?>>()
    /**
     * Latest list from the loader. Each assignment feeds the combine pipeline in init.
     */
    internal val loadedItemList = NoCompareMutableStateFlow<List<Item>>(emptyList())
    private val sorter = MutableStateFlow<Sorter>(defaultSorter)
    private val filter = MutableStateFlow(defaultFilter)
    /**
     * Starts as null, so the first loader call at construction gets a null descriptor.
     */
    private val descriptor = MutableStateFlow<Descriptor?>(null)
    private val supervisor = SupervisorJob()

    data class FilterSortJob<I, F, S, D>(val items: List<I>, val filter: F, val sorter: S, val descriptor: D)
    init {
        // Re-filters and re-sorts the loaded items whenever the items, filter, sorter or descriptor change
        @Suppress("EXPERIMENTAL_API_USAGE")
        viewModelScope.launch(supervisor) {
            runCatching {
                combine(
                    loadedItemList,
                    filter,
                    sorter,
                    descriptor
                ) { list, fil, sort, des ->
                    FilterSortJob(
                        list,
                        fil,
                        sort,
                        des
                    )
                }
                    .transformLatest { value ->
                        val filtered = value.items.asFlow().filter { itemFilter(value.filter, it) }
                            .toList(ArrayList(value.items.size))
                        // Sorting runs after filtering, so itemSorter only sees matching items.
                        // transformLatest cancels an unfinished pass when a newer combination
                        // arrives.
                        val sorted = itemSorter(value.sorter, filtered)
                        emit(FilterSortJob(sorted, value.filter, value.sorter, value.descriptor))
                    }
                    .flowOn(Dispatchers.Default)
                    .catch { itemList.postValue(ListStatus.Error(it)) }
                    .collect {
                        logger.v { "emitting to view ${it.items.size}" }

                        // For example, if three items are loaded and the filter rejects all of
                        // them, Empty is posted with the current filter and descriptor.
                        if (it.items.isNotEmpty()) {
                            itemList.postValue(ListStatus.Success(it.items, it.filter, it.sorter, it.descriptor))
                        } else {
                            itemList.postValue(ListStatus.Empty(it.filter, it.descriptor))
                        }
                    }
            }
        }
        // Started after the filter pipeline, so loader output has a collector waiting for it.
        launchDataLoader()
    }

    private fun launchDataLoader() {
        // Cancelling first keeps more than one loader from writing to loadedItemList.
        descriptorJob?.cancel()
        descriptorJob = viewModelScope.launch(supervisor) {
            runCatching {
                // A new descriptor value cancels the previous loader flow. The loader receives
                // this coroutine's scope and this view model.
                descriptor.transformLatest { descriptor ->
                    emitAll(itemLoader.invoke(this@launch, this@FilteredListViewModel, descriptor))
                }.flowOn(loadingContext)
                    .catch {
                        itemList.postValue(ListStatus.Error(it))
                    }.collect {
                        logger.v { "emitting loadedItemList before: ${System.identityHashCode(loadedItemList.value)}" }
                        loadedItemList.value = it
                        logger.v { "emitting loadedItemList after: ${System.identityHashCode(loadedItemList.value)}" }
                    }
            }
        }
    }

    fun loadData(descriptor: Descriptor? = null, force: Boolean = true) {
        // Returns true when no other thread changed the descriptor between the read and the swap.
        // In that case Loading is posted for the new descriptor.
        if (this.descriptor.compareAndSet(this.descriptor.value, descriptor)) {
            itemList.postValue(ListStatus.Loading(descriptor))
        }
        // With force false, the running loader picks up a changed descriptor through
        // transformLatest. With force true, loading restarts even if the descriptor is the same.
        if (force) launchDataLoader()
    }

    /**
     * Only the filter and sorter go back to their defaults. The descriptor and loaded items stay.
     */
    fun reset() {
        filter.value = defaultFilter
        sorter.value = defaultSorter
    }

    fun selectItem(item: Item) = selectedItem.postValue(Event(item))

    fun updateFilter(newFilter: Filter) { filter.value = newFilter }
    fun updateSorter(newSorter: Sorter) { sorter.value = newSorter }
}
