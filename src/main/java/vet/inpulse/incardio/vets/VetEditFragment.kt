/*
 * Edits a vet record through a form backed by VetEditViewModel. Each view-model flow is collected
 * while the fragment is started and written into its field, and the save menu item reads the
 * fields back and hands them to the view model. A country chosen on the picker screen comes back
 * through the "pick-country" fragment result. Save and delete events are reported to the
 * activity-scoped EntityChangesViewModel before the fragment pops itself off the back stack.
 * Collection runs only between onStart and onStop.
 */
package vet.inpulse.incardio.vets

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.EntityChanged
import vet.inpulse.incardio.EntityChangesViewModel
import vet.inpulse.incardio.R
import vet.inpulse.incardio.account.AndroidAuthSessionProvider
import vet.inpulse.incardio.databinding.VetEditBinding
import vet.inpulse.incardio.utils.Event
import vet.inpulse.incardio.utils.setPickedEntity
import vet.inpulse.incardio.utils.showDeleteVetDialog
import vet.inpulse.incardio.utils.viewBinding

@DelicateCoroutinesApi
class VetEditFragment : BaseFragment(R.layout.vet_edit) {

  private val args: VetEditFragmentArgs by navArgs()
  private val vm: VetEditViewModel by viewModels()
  private val changesVm: EntityChangesViewModel by activityViewModels()
  private val sessionProvider: AndroidAuthSessionProvider by inject()
  private val binding: VetEditBinding by viewBinding(VetEditBinding::bind)
  /**
   * Holds the scope made in onStart so onStop can cancel it; it is null while the fragment is
   * stopped.
   */
  private var startScope: CoroutineScope? = null

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    setHasOptionsMenu(true)
    // Registered in onCreate so the picker's result is delivered when this fragment is started
    // again. The string stored under the same key is passed on as is, even when it is null.
    setFragmentResultListener("pick-country") { _, bundle ->
      vm.setSelectedCountry(bundle.getString("pick-country"))
    }
    super.onCreate(savedInstanceState)
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.menu_edit_vet, menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.save -> {
        saveVet()
        return true
      }
      R.id.delete -> {
        // Deletion is requested only after the user confirms the dialog; navigation away then
        // follows from deleteEvent.
        showDeleteVetDialog {
          vm.deleteVet()
        }
        return true
      }
      else -> return false
    }
  }

  override fun onStart() {
    super.onStart()
    val scope = MainScope().also { startScope = it }
    vm.errorEvents.observe(viewLifecycleOwner) {
      it.contentIfNotHandled?.printStackTrace()
    }
    scope.launch {
      vm.name.collect {
        binding.apply {
          // Hint animation is turned off around setText so a programmatic fill does not animate
          // the floating label, then turned back on for user typing.
          nameLayout.isHintAnimationEnabled = false
          name.setText(it)
          nameLayout.isHintAnimationEnabled = true
        }
      }
    }
    scope.launch {
      vm.email.collect {
        binding.apply {
          emailLayout.isHintAnimationEnabled = false
          email.setText(it)
          // A null email is checked as an empty string. If the view model matches it to the
          // signed-in session's email, the field is disabled, and nothing in this fragment enables
          // it again.
          if(vm.checkEmailIfVetIsCurrentUser(sessionProvider.currentSession()?.email, it ?: "")) {
            email.isEnabled = false
          }
          emailLayout.isHintAnimationEnabled = true
        }
      }
    }
    scope.launch {
      vm.phone.collect {
        binding.apply {
          phoneLayout.isHintAnimationEnabled = false
          phone.setText(it)
          phoneLayout.isHintAnimationEnabled = true
        }
      }
    }
    scope.launch {
      vm.crmv.collect {
        binding.apply {
          crmvLayout.isHintAnimationEnabled = false
          crmv.setText(it)
          crmvLayout.isHintAnimationEnabled = true
        }
      }
    }
    scope.launch {
      vm.selectedCountry.collect {
        binding.apply {
          // With no country selected, the hint text is shown in place of a country name.
          countryValue.setText(it?.name ?: getString(R.string.country_hint))
        }
      }
    }
    scope.launch {
      vm.zipCode.collect {
        binding.apply {
          zipCodeLayout.isHintAnimationEnabled = false
          zipCode.setText(it)
          zipCodeLayout.isHintAnimationEnabled = true
        }
      }
    }
    scope.launch {
      vm.address.collect {
        binding.apply {
          addressLayout.isHintAnimationEnabled = false
          address.setText(it)
          addressLayout.isHintAnimationEnabled = true
        }
      }
    }
    scope.launch {
      vm.saveEvent.collect {
        // The vet is taken only from an event not yet handled, so a save event seen again by a new
        // collector neither notifies nor navigates twice.
        it.contentIfNotHandled?.let { vet ->
          changesVm.saved.postValue(Event(EntityChanged.Vet(vet)))
          // The saved vet's id is set under "pick-vet" before popping, so the previous screen can
          // receive it as its picked entity.
          setPickedEntity("pick-vet", vet.id)
          findNavController().popBackStack()
        }
      }
    }
    scope.launch {
      vm.deleteEvent.collect {
        it.contentIfNotHandled?.let {vet ->
          changesVm.deleted.postValue(Event(EntityChanged.Vet(vet)))
          // The back stack is popped only for a deleteEvent whose content was not yet handled.
          findNavController().popBackStack()
        }
      }
    }
    binding.country.setOnClickListener(::onCountryClick)
  }

  override fun onStop() {
    // Cancelling stops every field collector so none writes to the views after onStop, and onStart
    // builds a fresh scope.
    startScope?.cancel()
    startScope = null
    // onStart adds this observer on each start, so it is removed here to keep observers from
    // piling up.
    vm.errorEvents.removeObservers(viewLifecycleOwner)
    super.onStop()
  }

  private fun onCountryClick(view: View) {
    val action = VetEditFragmentDirections.actionVetEditFragmentToCountryPickFragment()
    navigate(action)
  }

  /**
   * Only the name is validated, and a blank name sets an error on that field and skips saving. The
   * other fields go through as raw text, possibly empty. The country is not passed because the
   * view model already holds it from setSelectedCountry.
   */
  private fun saveVet() {
    val name = binding.name.text.toString()
    if (name.isBlank()) {
      binding.name.error = getString(R.string.errorMessage_emptyOrBlank)
      return
    }
    val email = binding.email.text.toString()
    val phone = binding.phone.text.toString()
    val crmv = binding.crmv.text.toString()
    val zipCode = binding.zipCode.text.toString()
    val address = binding.address.text.toString()
    vm.saveVet(name, email, phone, crmv, zipCode, address)
  }

}
