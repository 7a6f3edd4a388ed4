/*
 * Shows a searchable, sortable list of establishments backed by a view model scoped to the
 * activity, and reloads it whenever an establishment is reported saved or deleted. Search text and
 * sort menu choices go to the view model. modelBuilder turns the current data and filter into
 * Epoxy item models, each with a click handler that selects its establishment. Each row shows the
 * stored avatar, or else the full photo, cropped to a circle by Glide, or a tinted store icon when
 * neither exists. onItemSelected opens the edit screen for the chosen establishment.
 */
package vet.inpulse.incardio.establishments

import androidx.core.content.ContextCompat
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.activityViewModels
import com.airbnb.epoxy.DataBindingEpoxyModel
import com.airbnb.epoxy.EpoxyController
import kotlin.random.Random
import vet.inpulse.incardio.EntityChanged
import vet.inpulse.incardio.EntityChangesViewModel
import vet.inpulse.incardio.EstablishmentItemBindingModel_
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.entity.users.Establishment
import vet.inpulse.incardio.glide.GlideApp
import vet.inpulse.incardio.utils.FilterListFragment
import vet.inpulse.incardio.utils.NameSorter

open class EstablishmentListFragment : FilterListFragment<Establishment, String, NameSorter, Unit>() {
    /**
     * Both view models are scoped to the host activity, so other fragments of that activity get
     * the same instances.
     */
    override val vm by activityViewModels<EstablishmentListViewModel>()
    private val changesVm by activityViewModels<EntityChangesViewModel>()

    private val random = Random

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Only establishment changes trigger a reload; changes to other entity kinds are ignored.
        changesVm.deleted.observe(this) {
            if (it.peekContent() is EntityChanged.Establishment) vm.loadData(Unit)
        }

        changesVm.saved.observe(this) {
            if (it.peekContent() is EntityChanged.Establishment) vm.loadData(Unit)
        }

        // Unit is the descriptor argument, so this list's load takes no parameters.
        vm.loadData(Unit)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.manage_entities_menu, menu)

        // The cast throws if the menu item's action view is not a SearchView.
        val searchView = menu.findItem(R.id.search_item).actionView as SearchView

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit does nothing and reports the event handled, because the filter already
            // follows every keystroke.
            override fun onQueryTextSubmit(query: String?): Boolean = true

            override fun onQueryTextChange(newText: String?): Boolean {
                // Null text is skipped, so the filter keeps its last value; an empty string is
                // still passed on.
                newText?.let {
                    vm.updateFilter(it)
                }
                return true
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the click consumed; unknown ids return false.
            R.id.sort_asc -> {
                vm.updateSorter(NameSorter.Ascending)
                true
            }

            R.id.sort_dsc -> {
                vm.updateSorter(NameSorter.Descending)
                true
            }

            else -> false
        }
    }

    override fun modelBuilder(
        data: List<Establishment>,
        filter: String,
        sorter: NameSorter,
        descriptor: Unit
    ): (EpoxyController) -> Unit {
        // The lambda captures data and filter now and adds one model per establishment when the
        // controller runs it.
        return { controller ->
            for (establishment in data) {
                // The id uses both 64-bit halves of the UUID, so each establishment keeps a
                // stable, distinct Epoxy id. The random invalidation token makes a rebuilt model
                // differ from the previous one, so rows are rebound even when the data are
                // unchanged.
                val model_ = EstablishmentItemBindingModel_()
                    .id(establishment.id.mostSignificantBits, establishment.id.leastSignificantBits)
                    .invalidationToken(random.nextInt())
                    .establishmentName(highlightIfFilterMatchesOrSwap(establishment.name, filter, getString(R.string.no_name_establishment)) { this })
                    .clickListener { _ ->
                        vm.selectItem(establishment)
                    }

                // Fall back to the full photo when no avatar is stored
                val avatarData = establishment.photo?.avatarData ?: establishment.photo?.photoData

                // Image rows register an unbind hook, so a recycled row does not keep the old
                // image or its pending load.
                if (avatarData != null) {
                    model_.onBind { model, view, position ->
                        bindAvatar(
                            avatarData,
                            model,
                            view,
                            position
                        )
                    }

                    model_.onUnbind { model, view ->
                        clearAvatar(model, view)
                    }
                } else {

                    // Placeholder rows need no unbind hook because every bind sets the icon again.
                    model_.onBind { model, holder, position ->
                        bindPlaceholder(this, model, holder, position)
                    }
                }

                controller.add(model_)
            }
        }
    }

    /**
     * The edit screen receives the id under the "establishmentId" argument.
     */
    override fun onItemSelected(item: Establishment) {
        val action = EstablishmentListFragmentDirections.actionEstablishmentListFragmentToEstablishmentEditFragment(
            item.id
        )

        navigate(action)
    }

    private fun clearAvatar(model: EstablishmentItemBindingModel_, holder: DataBindingEpoxyModel.DataBindingHolder) {
        // Clearing the Glide request stops a late load from landing on a view that now belongs to
        // another row.
        holder.dataBinding.root.findViewById<ImageView>(R.id.establishment_image).let {
            GlideApp.with(it).clear(it)
        }
    }

    private fun bindAvatar(
        bs: ByteArray,
        model: EstablishmentItemBindingModel_,
        holder: DataBindingEpoxyModel.DataBindingHolder,
        it: Int
    ) {
        holder.dataBinding.root.findViewById<ImageView>(R.id.establishment_image)
            .apply {
                // This removes the white tint that a placeholder bind may have left on this
                // recycled view.
                colorFilter = null

                // Any earlier request on this view is cleared before the new load starts.
                GlideApp
                    .with(this)
                    .clear(this)

                GlideApp
                    .with(this)
                    .load(bs)
                    .circleCrop()
                    .into(this)
            }
    }

    private fun bindPlaceholder(
        f: EstablishmentListFragment,
        model: EstablishmentItemBindingModel_,
        holder: DataBindingEpoxyModel.DataBindingHolder,
        position: Int
    ) {
        holder.dataBinding.root.findViewById<ImageView>(R.id.establishment_image)
            .apply {
                // SRC_ATOP applies the tint only where the icon is drawn, so it stays a white icon
                // shape.
                setImageResource(R.drawable.ic_store_24)
                setColorFilter(
                    ContextCompat.getColor(f.requireActivity(), R.color.white),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
    }
}
