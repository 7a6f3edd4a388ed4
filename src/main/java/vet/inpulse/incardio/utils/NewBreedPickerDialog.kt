/*
 * Shows a searchable list of breeds for one species and hands the picked breed to a view model
 * shared at activity scope, keyed by the scope from the navigation arguments. Each onStart wires
 * the list observer, the search field and the toolbar, then asks the view model to load the breeds
 * for args.speciesId. Every text change sends a new BreedNamePattern to the view model, and the
 * list status it publishes drives the spinner, the empty view and the rebuilt list, with the
 * pattern highlighted in each name. A tap calls vm.selectItem and pops the back stack, and tearing
 * down the view resets the view model.
 */
package vet.inpulse.incardio.utils

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.transition.TransitionInflater
import vet.inpulse.incardio.R
import vet.inpulse.incardio.SimpleTextItemBindingModel_
import vet.inpulse.incardio.databinding.PickDialogBinding
import vet.inpulse.incardio.utils.FilteredListViewModel.ListStatus

/**
 * Dialog for selecting an animal breed using look-ahead search.
 */
class NewBreedPickerDialog : DialogWhenLargeFragment() {
    private val args: NewBreedPickerDialogArgs by navArgs()
    /**
     * Because it is scoped to the activity under args.scope, the view model outlives this dialog
     * and is shared with anything else that uses the same scope key.
     */
    internal val vm: NewBreedFilteredListViewModel by activityScopedViewModel { args.scope }
    /**
     * Lazy because requireActivity only works once the fragment is attached, which is long after
     * construction.
     */
    private val highlightColor by lazy {
        ContextCompat.getColor(requireActivity(), R.color.pk_blue_dark)
    }
    private val binding: PickDialogBinding by viewBinding(PickDialogBinding::bind)

    /**
     * Highlights the filter text inside [text] when [matcher] accepts the pattern;
     * null or blank text is replaced by [toSwap].
     */
    private fun highlightIfFilterMatchesOrSwap(
        text: String?,
        filter: BreedNamePattern,
        toSwap: String,
        matcher: (String) -> Boolean = { true },
        textToHighlight: (BreedNamePattern) -> String
    ): CharSequence = text?.let {
        // The default matcher accepts every pattern, so in the call below every non-null name is
        // passed to coloredText with the pattern text, e.g. "Labrador" with the pattern "lab".
        if (matcher(filter.pattern))
            it.coloredText(textToHighlight(filter), highlightColor)
        else
            text
    } ?: text.ifNullBlankOrEmptySwap(toSwap)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The move transitions animate the shared element named "text", which the click listener
        // tags just before it pops back.
        sharedElementEnterTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
        sharedElementReturnTransition = TransitionInflater.from(requireContext()).inflateTransition(android.R.transition.move)
    }

    override fun onStart() {
        super.onStart()
        binding.recyclerView.apply {
            // Spacing between elements
            setItemSpacingDp(4)
            // onStart can run many times for one view, so the divider is added only if no
            // DividerItemDecoration is already attached.
            if ((0 until itemDecorationCount).none { getItemDecorationAt(it) is DividerItemDecoration }) {
                addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))
            }
            // List population & filtering, by one observer however often the dialog starts
            vm.itemList.removeObservers(viewLifecycleOwner)
            vm.itemList.observe(viewLifecycleOwner) { listStatus ->
                when {
                    // No models are rebuilt here, so the recycler keeps whatever it last showed
                    // while the empty view and spinner are hidden.
                    listStatus is ListStatus.Empty || listStatus is ListStatus.Error -> {
                        binding.emptyView.visibility = View.INVISIBLE
                        binding.loading.hide()
                    }
                    listStatus is ListStatus.Loading -> {
                        binding.emptyView.visibility = View.INVISIBLE
                        binding.loading.show()
                    }
                    listStatus is ListStatus.Success -> {
                        binding.loading.hide()
                        val itemList = listStatus.itemList
                        binding.recyclerView.withModels {
                            itemList.forEach { breed ->
                                add(SimpleTextItemBindingModel_().apply {
                                    id(breed.id)
                                    // A Success status must carry a BreedNamePattern as its
                                    // filter, or this cast throws.
                                    text(
                                        highlightIfFilterMatchesOrSwap(
                                            text = getBreedName(breed),
                                            filter = listStatus.filter as BreedNamePattern,
                                            `toSwap` = getString(R.string.common_any),
                                            textToHighlight = { it.pattern }
                                        )
                                    )
                                    // The transition name must be set before popBackStack, so that
                                    // the shared-element return transition can find this view.
                                    onItemClickListener { view ->
                                        view.transitionName = "text"
                                        vm.selectItem(breed)
                                        findNavController().popBackStack()
                                    }
                                })
                            }
                        }
                        // The empty view shows only for a successful load with no breeds, e.g. a
                        // filter that matches nothing, and not for Empty or Error.
                        if (itemList.isEmpty()) {
                            binding.emptyView.visibility = View.VISIBLE
                        } else {
                            binding.emptyView.visibility = View.INVISIBLE
                        }
                    }
                }
            }
        }
        binding.search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Runs on every keystroke and replaces the filter with the whole current text, not
            // only the changed range.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    vm.updateFilter(BreedNamePattern(it.toString()))
                }
            }
        })
        binding.toolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }
        // Runs on every start, after the observer is in place, so each visit asks for the species'
        // breeds again.
        vm.loadData(args.speciesId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.pick_dialog,
            container,
            false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown, including recreation of the same dialog, so the shared view
        // model does not keep state from this showing.
        vm.reset()
    }
}
