/*
 * Lets the user choose one organization from a list and confirm it, using the AccountViewModel
 * shared across the activity. Each onStart sets up the list and then re-registers its observers on
 * the view lifecycle. When the options change, the list rows are rebuilt, with a marker on the row
 * that matches currentOrganization. Tapping a row stores that option as the selection and rebuilds
 * the rows. The confirm button is enabled only while an organization is current, and pressing it
 * calls selectOrganization.
 */
package vet.inpulse.incardio.account

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DividerItemDecoration
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.OrganizationItemBindingModel_
import vet.inpulse.incardio.databinding.OrganizationChooserBinding
import vet.inpulse.incardio.utils.viewBinding

class OrganizationChooserFragment : BaseFragment(vet.inpulse.incardio.R.layout.organization_chooser) {
    private val binding by viewBinding(OrganizationChooserBinding::bind)

    internal val viewModel : AccountViewModel by activityViewModels()

    override fun onStart() {
        super.onStart()
        binding.recyclerView.setItemSpacingDp(8)
        // onStart runs each time the fragment becomes visible again, so this check keeps a second
        // divider from being added on top of the first.
        if ((0 until binding.recyclerView.itemDecorationCount).none { binding.recyclerView.getItemDecorationAt(it) is DividerItemDecoration }) {
            binding.recyclerView.addItemDecoration(
                DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
            )
        }
        // An earlier start's observers on the same view are removed, so the rows are built once.
        viewModel.organizationOptions.removeObservers(viewLifecycleOwner)
        viewModel.currentOrganization.removeObservers(viewLifecycleOwner)
        viewModel.organizationOptions.observe(viewLifecycleOwner) { options ->
            binding.recyclerView.withModels {
                options.forEach { option ->
                    add(
                        OrganizationItemBindingModel_()
                            .id(option.id.leastSignificantBits, option.id.mostSignificantBits)
                            // The selection marker is shown only on the current organization
                            .selected(if (viewModel.currentOrganization.value?.id == option.id) View.VISIBLE else View.INVISIBLE)
                            .organizationName(option.name)
                            .itemClickListener { _ ->
                                viewModel.setSelectedOrganization(option)
                                // The selection is read while the rows are built, so this rebuild
                                // moves the marker to the row just tapped.
                                requestModelBuild()
                            }
                    )
                }
            }
        }
        viewModel.currentOrganization.observe(viewLifecycleOwner) { option ->
            binding.selectOrganization.isEnabled = option != null
        }
        // Also applied right away from the value already held, so a null current organization
        // disables the button at once.
        binding.selectOrganization.isEnabled = viewModel.currentOrganization.value != null
        binding.selectOrganization.setOnClickListener {
            viewModel.selectOrganization()
        }
    }
}
