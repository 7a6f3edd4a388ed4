package vet.inpulse.incardio.utils

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.airbnb.epoxy.EpoxyController
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.R
import vet.inpulse.incardio.databinding.RecyclerViewLoadingBinding

/**
 * Item, Filter, Sorter and Descriptor pass unchanged from the view model's statuses to
 * modelBuilder and the empty-view hook.
 */
abstract class FilterListFragment<Item, Filter, Sorter, Descriptor>:
    BaseFragment(R.layout.recycler_view_loading) {

    /**Data binding using the view binding library, see [viewBinding]*/
    internal val binding by viewBinding(RecyclerViewLoadingBinding::bind)

    /**The view model for the list*/
    abstract val vm:FilteredListViewModel<Item, Filter, Sorter, Descriptor>

    /**
     * Override this to handle clicks on the items
     * @param item the item that has been clicked
     */
    abstract fun onItemSelected(item: Item)

    /**
     * Override this factory method to make the epoxy recycler view work its magic.
     * @param data the items to show in the list
     * @param filter the current filter.
     * @param sorter the current sorter.
     * @param descriptor The descriptor of the data.
     */
    abstract fun modelBuilder(
        data: List<Item>,
        filter: Filter,
        sorter: Sorter,
        descriptor: Descriptor
        ): (EpoxyController.() -> Unit)

    /**The currently active highlight color. initialized in [onCreate]*/
    private var highlightColor: Int = 0

    /**
     * Override this function to initialize your empty view on the given stub and set its layout.
     * @param viewStub The stub that will be inflated as the empty view.
     *
     * @return The inflated empty view.
     */
    open fun initEmptyView(viewStub: ViewStub): View = viewStub.run {
        layoutResource = R.layout.default_empty_state
        inflate()
    }

    /**
     * Override this function to initialize your error view on the given stub and set its layout.
     * @param viewStub The stub that will be inflated as the error view.
     *
     * @return The inflated error view.
     */
    open fun initErrorView(viewStub: ViewStub): View = viewStub.run {
        // The error view reuses the empty-state layout by default, which is why updateErrorView
        // can look up the same R.id.text.
        layoutResource = R.layout.default_empty_state
        inflate()
    }

    /**
     * Override this function to update the empty view with current data.
     * @param view The inflated empty view.
     * @param filter The current filter.
     * @param descriptor The current descriptor.
     */
    open fun updateEmptyView(view: View, filter: Filter, descriptor: Descriptor) {
        // Any layout set in initEmptyView must contain a TextView with R.id.text while this
        // default is kept, because findViewById would return null otherwise.
        view.findViewById<TextView>(R.id.text).run {
            setText(getText(R.string.list_is_empty))
        }
    }

    /**
     * Override this function to update the error view with a thrown error.
     * @param view The inflated error view.
     * @param error The current error.
     */
    open fun updateErrorView(view: View, error: Throwable) {
        // Same rule as the empty view: the error layout needs a TextView with R.id.text for this
        // default.
        view.findViewById<TextView>(R.id.text).run {
            setText(getText(R.string.error_occurred))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The colour is resolved once here and cached. highlightIfFilterMatchesOrSwap reads the
        // field, and before onCreate it is still 0.
        highlightColor = getHighlightColor()
    }

    /**
     * @return The color to be used in [highlightIfFilterMatchesOrSwap]
     */
    open fun getHighlightColor():Int = ContextCompat.getColor(requireActivity(), R.color.twitter_blue)


    /**
     * All wiring happens in onStart, against a view that already exists. The stubs are inflated
     * before their roots are read below.
     */
    override fun onStart() {
        super.onStart()
        binding.run {
            /** Inflate the empty and error stubs if they are not inflated yet */
            emptyView.viewStub?.also { viewStub -> initEmptyView(viewStub) }
            // viewStub is non-null only until the stub is inflated. When onStart runs again, the
            // init hooks are skipped and never inflate twice.
            errorView.viewStub?.also { viewStub -> initErrorView(viewStub) }
            // After the stubs above are inflated, root is the inflated view. It stays null only if
            // no inflation happened, and showFading and hideFading ignore null.
            val emptyView = emptyView.root
            val errorView = errorView.root
            recyclerView.setItemSpacingDp(8)
            if ((0 until recyclerView.itemDecorationCount).none { recyclerView.getItemDecorationAt(it) is DividerItemDecoration }) {
                recyclerView.addItemDecoration(
                    DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
                )
            }
            val fab = fab
            configureFab(fab)
            // Observers are bound to viewLifecycleOwner and stop when the view is destroyed. Those
            // of an earlier start on the same view are removed first, so each runs once.
            vm.selectedItem.removeObservers(viewLifecycleOwner)
            vm.itemList.removeObservers(viewLifecycleOwner)
            vm.selectedItem.observe(viewLifecycleOwner, Observer { event ->
                event.contentIfNotHandled?.let {
                    onItemSelected(it)
                }
            })
            vm.itemList.observe(viewLifecycleOwner, Observer { status ->
                when (status) {
                    is FilteredListViewModel.ListStatus.Empty -> root.run {
                        // The switch is applied at once only when the root has been laid out and
                        // has no layout pending. Otherwise it waits for the next layout pass, so
                        // the fade transitions start from a measured on-screen state.
                        if (this.isLaidOut && !this.isLayoutRequested) {
                            emptyView?.let { updateEmptyView(it, status.filter, status.descriptor as Descriptor) }
                            showFading(emptyView)
                            hideFading(errorView)
                            hideFading(recyclerView)
                            // Every state except Loading hides the loading indicator, so exactly
                            // one of the four views ends up shown.
                            loading.hide()
                        } else {
                            // This deferred branch must do exactly what the immediate branch above
                            // does. Change both together.
                            this.addOnLayoutChangeListener(
                                object : View.OnLayoutChangeListener {
                                    override fun onLayoutChange(
                                        v: View?,
                                        left: Int,
                                        top: Int,
                                        right: Int,
                                        bottom: Int,
                                        oldLeft: Int,
                                        oldTop: Int,
                                        oldRight: Int,
                                        oldBottom: Int
                                    ) {
                                        // The listener removes itself first so it runs once. Left
                                        // attached, every later layout would reapply this old
                                        // status. If several statuses arrive before layout, each
                                        // adds its own listener and all of them run on that same
                                        // pass.
                                        v?.removeOnLayoutChangeListener(this)
                                        emptyView?.let {
                                            updateEmptyView(
                                                it,
                                                status.filter,
                                                status.descriptor as Descriptor
                                            )
                                        }
                                        showFading(emptyView)
                                        hideFading(errorView)
                                        hideFading(recyclerView)
                                        loading.hide()
                                    }
                                }
                            )
                        }
                    }
                    is FilteredListViewModel.ListStatus.Loading -> root.run {
                        if (this.isLaidOut && !this.isLayoutRequested) {
                            hideFading(emptyView)
                            hideFading(errorView)
                            hideFading(recyclerView)
                            loading.show()
                        } else {
                            this.addOnLayoutChangeListener(
                                object : View.OnLayoutChangeListener {
                                    override fun onLayoutChange(
                                        v: View?,
                                        left: Int,
                                        top: Int,
                                        right: Int,
                                        bottom: Int,
                                        oldLeft: Int,
                                        oldTop: Int,
                                        oldRight: Int,
                                        oldBottom: Int
                                    ) {
                                        v?.removeOnLayoutChangeListener(this)
                                        hideFading(emptyView)
                                        hideFading(errorView)
                                        hideFading(recyclerView)
                                        loading.show()
                                    }
                                }
                            )
                        }
                    }
                    is FilteredListViewModel.ListStatus.Error -> root.run {
                        if (this.isLaidOut && !this.isLayoutRequested) {
                            errorView?.let { updateErrorView(it, status.e) }
                            // The stack trace is printed each time an Error status is applied,
                            // including when it is delayed until layout.
                            status.e.printStackTrace()
                            hideFading(emptyView)
                            showFading(errorView)
                            hideFading(recyclerView)
                            loading.hide()
                        } else {
                            this.addOnLayoutChangeListener(
                                object : View.OnLayoutChangeListener {
                                    override fun onLayoutChange(
                                        v: View?,
                                        left: Int,
                                        top: Int,
                                        right: Int,
                                        bottom: Int,
                                        oldLeft: Int,
                                        oldTop: Int,
                                        oldRight: Int,
                                        oldBottom: Int
                                    ) {
                                        v?.removeOnLayoutChangeListener(this)
                                        errorView?.let { updateErrorView(it, status.e) }
                                        status.e.printStackTrace()
                                        hideFading(emptyView)
                                        showFading(errorView)
                                        hideFading(recyclerView)
                                        loading.hide()
                                    }
                                }
                            )
                        }
                    }
                    is FilteredListViewModel.ListStatus.Success -> root.run {
                        if (this.isLaidOut && !this.isLayoutRequested) {
                            hideFading(emptyView)
                            hideFading(errorView)
                            showFading(recyclerView)
                            loading.hide()
                            // The models are rebuilt from this status's list, filter, sorter and
                            // descriptor every time Success is delivered.
                            recyclerView.withModels(
                                modelBuilder(status.itemList, status.filter, status.sorter, status.descriptor as Descriptor)
                            )
                        } else {
                            this.addOnLayoutChangeListener(
                                object : View.OnLayoutChangeListener {
                                    override fun onLayoutChange(
                                        v: View?,
                                        left: Int,
                                        top: Int,
                                        right: Int,
                                        bottom: Int,
                                        oldLeft: Int,
                                        oldTop: Int,
                                        oldRight: Int,
                                        oldBottom: Int
                                    ) {
                                        v?.removeOnLayoutChangeListener(this)
                                        hideFading(emptyView)
                                        hideFading(errorView)
                                        showFading(recyclerView)
                                        loading.hide()
                                        recyclerView.withModels(
                                            modelBuilder(status.itemList, status.filter, status.sorter, status.descriptor as Descriptor)
                                        )
                                    }
                                }
                            )
                        }
                    }
                }
            })
        }
    }

    /**
     * Override this to configure the fab itself, the default hides it.
     */
    open fun configureFab(fab: ExtendedFloatingActionButton) = fab.hide()

    /**
     * Use this common way to highlight text in the list while not destroying the search hint.
     */
    fun <T: Filter> highlightIfFilterMatchesOrSwap(
        text: String?,
        filter: T,
        toSwap:String,
        matcher: T.() -> Boolean = { true },
        textToHighlight : T.() -> String,
    ): CharSequence =  text?.let {
        (if(filter.matcher())
            (text.coloredText(filter.textToHighlight(), highlightColor))
        else text
        )?: text.ifNullBlankOrEmptySwap(toSwap)
    } ?: text.ifNullBlankOrEmptySwap(toSwap)

    /**
     * Each call starts its own delayed transition on binding.root that targets only this view. A
     * null view, from an uninflated stub, is ignored.
     */
    private fun showFading(view: View?) {
        view?.let {
            val transition = Fade()
            transition.addTarget(view)
            TransitionManager.beginDelayedTransition(binding.root, transition)
            view.isVisible = true
        }
    }

    private fun hideFading(view: View?) {
        view?.let {
            val transition = Fade()
            transition.addTarget(view)
            TransitionManager.beginDelayedTransition(binding.root, transition)
            // isInvisible keeps the view's layout space, unlike GONE, so switching states does not
            // move the other views.
            view.isInvisible = true
        }
    }
}
