/*
 * Lets the user edit one owner, picked by the owner id in the navigation arguments. Five
 * coroutines each collect one view-model flow while the fragment is started: three copy name,
 * email and phone into the text fields, and two react to save or delete events. On either event
 * the entity is posted to a shared changes view model and the screen is popped. Menu items start a
 * save or a delete confirmation, and saveOwner reads the fields back.
 */
package vet.inpulse.incardio.owners

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.EntityChanged
import vet.inpulse.incardio.EntityChangesViewModel
import vet.inpulse.incardio.R
import vet.inpulse.incardio.databinding.OwnerEditBinding
import vet.inpulse.incardio.utils.Event
import vet.inpulse.incardio.utils.activityScopedViewModel
import vet.inpulse.incardio.utils.setPickedEntity
import vet.inpulse.incardio.utils.showDeleteOwnerDialog
import vet.inpulse.incardio.utils.viewBinding

class OwnerEditFragment : BaseFragment(R.layout.owner_edit) {

    private val vm: OwnerEditViewModel by viewModels()

    private val args: OwnerEditFragmentArgs by navArgs()

    /**
     * Shared view model obtained through activityScopedViewModel with args.scope from the
     * navigation arguments; its saved and deleted values carry this screen's results.
     */
    private val changesVm: EntityChangesViewModel by activityScopedViewModel { args.scope }

    private val binding by viewBinding(OwnerEditBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // The owner id goes to the view model in onCreate, before any of the collectors below
        // start.
        vm.setOwnerId(args.ownerId)

        lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the fragment drops below STARTED and
            // collects again each time it returns to STARTED, so the binding is only touched while
            // started.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.name.collect {
                    binding.nameLayout.apply {
                        // Hint animation is switched off around setText so text set from code puts
                        // the floating hint in place at once instead of animating it.
                        isHintAnimationEnabled = false
                        binding.name.setText(it)
                        isHintAnimationEnabled = true
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.email.collect {
                    binding.emailLayout.apply {
                        isHintAnimationEnabled = false
                        binding.email.setText(it)
                        isHintAnimationEnabled = true
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.phone.collect {
                    binding.phoneLayout.apply {
                        isHintAnimationEnabled = false
                        binding.phone.setText(it)
                        isHintAnimationEnabled = true
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.saveEvent.collect {
                    // The saved owner is posted to the shared view model wrapped in Event.
                    changesVm.saved.postValue(Event(EntityChanged.Owner(it)))
                    // Stores the saved owner's id under the "pick-owner" key before the screen is
                    // popped.
                    this@OwnerEditFragment.setPickedEntity("pick-owner", it.id)
                    findNavController().popBackStack()
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.deleteEvent.collect {
                    changesVm.deleted.postValue(Event(EntityChanged.Owner(it)))
                    findNavController().popBackStack()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.owner_edit_menu, menu)
    }

    /**
     * Returns true for the save and delete items it handles and false for any other item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.save -> {
                saveOwner()
                true
            }
            // The delete item id is delete_pet; the lambda calling vm.deleteVet is handed to the
            // delete dialog helper.
            R.id.delete_pet -> {
                showDeleteOwnerDialog { vm.deleteVet() }
                true
            }
            else -> false
        }
    }

    private fun saveOwner() {
        val name = binding.name.text.toString()
        // A blank name, including one of only spaces, sets an error on the name layout and stops
        // here, so vm.saveOwner is not called. Email and phone are not checked and may be empty.
        if (name.isBlank()) {
            binding.nameLayout.error = getString(R.string.name_required)
            return
        }
        val email = binding.email.text.toString()
        val phone = binding.phone.text.toString()
        vm.saveOwner(
            name = name,
            email = email,
            phone = phone
        )
    }

}
