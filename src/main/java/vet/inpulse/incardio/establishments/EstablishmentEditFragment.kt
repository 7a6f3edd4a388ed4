/*
 * Lets the user create or edit an establishment. The view model supplies field values and the
 * logo, and observers copy them into the text inputs. The menu's save and delete actions send the
 * typed values back to the view model, and each result arrives as an Event. On success the change
 * is posted to a view model scoped to the activity and the screen pops back. The country comes
 * from a separate picker destination, and the logo comes from an image-selection activity matched
 * by REQUEST_NEW_LOGO.
 */
package vet.inpulse.incardio.establishments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.navigation.fragment.findNavController
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.EntityChanged
import vet.inpulse.incardio.EntityChangesViewModel
import vet.inpulse.incardio.R
import vet.inpulse.incardio.databinding.EstablishmentEditBinding
import vet.inpulse.incardio.glide.GlideApp
import vet.inpulse.incardio.utils.Event
import vet.inpulse.incardio.utils.ImageSelectionActivity
import vet.inpulse.incardio.utils.getPickedCountry
import vet.inpulse.incardio.utils.setPickedEntity
import vet.inpulse.incardio.utils.showDeleteEstablishmentDialog
import vet.inpulse.incardio.utils.viewBinding

class EstablishmentEditFragment : BaseFragment(R.layout.establishment_edit) {

    private val binding by viewBinding(EstablishmentEditBinding::bind)

    private val args: EstablishmentEditFragmentArgs by navArgs()

    private val vm: EstablishmentEditViewModel by viewModels()

    /**
     * Scoped to the activity rather than this fragment, so other fragments of the same activity
     * can still observe the posted save or delete after this screen has been popped.
     */
    internal val changesVm by activityViewModels<EntityChangesViewModel>()

    private fun deleteEstablishment() {
        showDeleteEstablishmentDialog {
            // The deletion is posted and the back stack popped only when contentIfNotHandled
            // yields non-null content.
            vm.deleteEstablishment().observe(viewLifecycleOwner) { event ->
                event.contentIfNotHandled?.let { deleted ->
                    changesVm.deleted.postValue(Event(EntityChanged.Establishment(deleted)))
                    findNavController().popBackStack()
                }
            }
        }
    }

    private fun saveEstablishment() {
        // Name is the only required field. Blank includes whitespace-only input, so "  " shows the
        // error and nothing is saved. The other fields may be empty strings.
        if (binding.name.text.toString().isBlank()) {
            binding.nameLayout.error = getString(R.string.field_required)
            return
        }
        val name = binding.name.text.toString()
        val legalName = binding.legalName.text.toString()
        val email = binding.email.text.toString()
        val phone = binding.phone.text.toString()
        val identification = binding.identification.text.toString()
        val zipCode = binding.zipCode.text.toString()
        val address = binding.address.text.toString()
        // Values are read as typed, without trimming, and the country and logo are not passed
        // here.
        vm.saveEstablishment(name, legalName, email, phone, identification, zipCode, address)
            .observe(viewLifecycleOwner) { event ->
                event.contentIfNotHandled?.let { saved ->
                    changesVm.saved.postValue(Event(EntityChanged.Establishment(saved)))
                    // Stores the saved id under the "pick-establishment" key before leaving, so
                    // the destination underneath can read it once this one is popped.
                    setPickedEntity("pick-establishment", saved.id)
                    findNavController().popBackStack()
                }
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The country chosen on the picker destination is forwarded to the view model here.
        getPickedCountry { vm.selectCountry(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes go to super. A cancelled result or a missing URI leaves the current
        // logo unchanged.
        if (requestCode == REQUEST_NEW_LOGO) {
            if (resultCode == Activity.RESULT_OK) {
                data?.data?.let { uri ->
                    vm.selectLogo(uri)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // onCreate runs before onViewCreated, so the view model has the id before its fields are
        // observed. With a null argument, no id is set.
        args.establishmentId?.let { establishmentId ->
            vm.setEstablishmentId(establishmentId)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_establishment_edit, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the item as handled. Unknown items return false so other handlers
        // can still process them.
        return when (item.itemId) {
            R.id.save -> {
                saveEstablishment()
                true
            }
            R.id.delete -> {
                deleteEstablishment()
                true
            }
            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // For each text field, the TextInputLayout hint animation is turned off around setText.
        // This makes a programmatically filled value show its label already floated instead of
        // animating, and it is then re-enabled for user input.
        vm.name.observe(viewLifecycleOwner) {
            binding.nameLayout.setHintAnimationEnabled(false)
            binding.name.setText(it)
            binding.nameLayout.setHintAnimationEnabled(true)
        }
        vm.legalName.observe(viewLifecycleOwner) {
            binding.legalNameLayout.setHintAnimationEnabled(false)
            binding.legalName.setText(it)
            binding.legalNameLayout.setHintAnimationEnabled(true)
        }
        vm.email.observe(viewLifecycleOwner) {
            binding.emailLayout.setHintAnimationEnabled(false)
            binding.email.setText(it)
            binding.emailLayout.setHintAnimationEnabled(true)
        }
        vm.phone.observe(viewLifecycleOwner) {
            binding.phoneLayout.setHintAnimationEnabled(false)
            binding.phone.setText(it)
            binding.phoneLayout.setHintAnimationEnabled(true)
        }
        vm.identification.observe(viewLifecycleOwner) {
            binding.identificationLayout.setHintAnimationEnabled(false)
            binding.identification.setText(it)
            binding.identificationLayout.setHintAnimationEnabled(true)
        }
        vm.selectedCountry.observe(viewLifecycleOwner) {
            // A null country shows the "unknown" string instead of an empty label.
            binding.countryValue.text = it?.name ?: getString(R.string.unknown)
        }
        vm.zipCode.observe(viewLifecycleOwner) {
            binding.zipCodeLayout.setHintAnimationEnabled(false)
            binding.zipCode.setText(it)
            binding.zipCodeLayout.setHintAnimationEnabled(true)
        }
        vm.address.observe(viewLifecycleOwner) {
            binding.addressLayout.setHintAnimationEnabled(false)
            binding.address.setText(it)
            binding.addressLayout.setHintAnimationEnabled(true)
        }
        vm.logoData.observe(viewLifecycleOwner) {
            // clearOnDetach ties the Glide request to the image view, so it is cleared when that
            // view detaches.
            GlideApp.with(binding.establishmentLogo)
                .load(it)
                .into(binding.establishmentLogo)
                .clearOnDetach()
        }
    }

    override fun onStart() {
        super.onStart()
        // Click listeners are assigned in onStart, so they are set again every time the fragment
        // starts.
        binding.country.setThrottledClickListener {
            val action = EstablishmentEditFragmentDirections
                    .actionEstablishmentEditFragmentToCountryPickFragment()
            navigate(action)
        }
        binding.selectNewLogo.setThrottledClickListener {
            val intent = ImageSelectionActivity.openActivity(requireActivity(),
                    getString(R.string.select_establishment_logo))
            startActivityForResult(intent, REQUEST_NEW_LOGO)
        }
    }

    companion object {
        const val ESTABLISHMENT_EDIT_SCOPE = "establishmentEdit"
        /**
         * Matched in onActivityResult to recognise the image-selection result.
         */
        const val REQUEST_NEW_LOGO = 1241
    }

}
