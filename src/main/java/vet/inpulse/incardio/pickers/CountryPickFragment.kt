/*
 * Shows a searchable list of countries and returns the one the user picks. onCreate starts loading
 * through CountryPickViewModel, and each change in the search box is normalized and becomes the
 * view model's filter. A tapped row goes to viewModel.selectItem, and onItemSelected then stores
 * the country, publishes its acronym as a fragment result and leaves the screen.
 */
package vet.inpulse.incardio.pickers

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.airbnb.epoxy.EpoxyController
import vet.inpulse.incardio.R
import vet.inpulse.incardio.SimpleTextItemBindingModel_
import vet.inpulse.incardio.core.entity.users.address.Country
import vet.inpulse.incardio.utils.FilterListFragment
import vet.inpulse.incardio.utils.normalize
import vet.inpulse.incardio.utils.setPickedCountry

class CountryPickFragment :
  FilterListFragment<Country, String, Unit, Unit>() {

  private val viewModel by viewModels<CountryPickViewModel>()
  override val vm
    get() = viewModel


  override fun onCreate(savedInstanceState: Bundle?) {
    // Without this flag onCreateOptionsMenu is never called, so the search box would not exist.
    setHasOptionsMenu(true)
    super.onCreate(savedInstanceState)

    viewModel.loadData(Unit)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.country_pick_menu, menu)

    // The search menu item must carry a SearchView action view, or this line throws.
    val searchView = menu
      .findItem(R.id.action_search)
      .actionView!! as SearchView

    searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
      override fun onQueryTextSubmit(query: String?): Boolean {
        // Filtering already happens on every keystroke, so submitting only consumes the event.
        return true
      }

      override fun onQueryTextChange(newText: String?): Boolean {
        // A null query leaves the current filter unchanged.
        newText?.let {
          viewModel.updateFilter(it.normalize())
        }

        return true
      }
    })
  }

  override fun modelBuilder(
    data: List<Country>,
    filter: String,
    sorter: Unit,
    descriptor: Unit
  ): EpoxyController.() -> Unit =
    {
      data.forEach { item ->
        add(
          SimpleTextItemBindingModel_().apply {
            // Rows are keyed by country name for Epoxy's diffing, so two countries with the same
            // name would share an ID.
            id(item.name)
            text(item.name)
            onItemClickListener { _ ->
              viewModel.selectItem(item)
            }
          }
        )
      }
    }

  override fun onItemSelected(item: Country) {
    setPickedCountry(item)
    // The result key and the bundle key are both "pick-country", and the listener gets the acronym
    // rather than the name.
    setFragmentResult("pick-country", bundleOf("pick-country" to item.acronym))
    findNavController().popBackStack()
  }
}
