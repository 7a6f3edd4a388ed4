/*
 * Asks for an email address, checks its format on the device, and passes it to the shared
 * AccountViewModel. Both the keyboard's Done action and the throttled button lead to verifyEmail.
 * The view model then answers through emailExists and currentScreen. If the address is unknown, an
 * error is shown with a dialog that offers sign-up. A Credentials screen event opens the login
 * screen with the email.
 */
package vet.inpulse.incardio.account

import android.content.Intent
import android.net.Uri
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.activityViewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.R
import vet.inpulse.incardio.databinding.WelcomeScreenBinding
import vet.inpulse.incardio.utils.disposeTo
import vet.inpulse.incardio.utils.handleEvent
import vet.inpulse.incardio.utils.hideKeyboardFrom
import vet.inpulse.incardio.utils.isValidEmail
import vet.inpulse.incardio.utils.viewBinding

class WelcomeScreenFragment : BaseFragment(vet.inpulse.incardio.R.layout.welcome_screen) {
    private val binding by viewBinding(WelcomeScreenBinding::bind)

    private val viewModel : AccountViewModel by activityViewModels()

    /**
     * Holds the view lifecycle that emailExists is already observed on, so that observer is added
     * only once per view.
     */
    private var emailExistsOwner: LifecycleOwner? = null

    override fun onStart() {
        super.onStart()
        binding.email.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                // Done returns true to consume the action. Any other action returns false and is
                // left to the default handling.
                EditorInfo.IME_ACTION_DONE -> {
                    verifyEmail()
                    true
                }
                else -> false
            }
        }
        binding.verifyEmail.setThrottledClickListener {
            verifyEmail()
        }
        // The field and the button are enabled or disabled together, by one observer per view.
        viewModel.enableVerify.removeObservers(viewLifecycleOwner)
        viewModel.enableVerify.observe(viewLifecycleOwner) { enable ->
            binding.email.isEnabled = enable
            binding.verifyEmail.isEnabled = enable
        }
        // Without this guard, every restart would add another observer, and one answer of false
        // would open several dialogs.
        if (emailExistsOwner !== viewLifecycleOwner) viewModel.emailExists.observe(viewLifecycleOwner.also { emailExistsOwner = it }) { exists ->
            if (exists) {
                binding.verifyEmail.error = null
            } else {
                binding.verifyEmail.error = getString(R.string.email_does_not_exist)
                // The dialog is handed to the fragment's disposables.
                AlertDialog.Builder(requireActivity()).apply {
                    setTitle(R.string.email_does_not_exist)
                    setMessage(R.string.likely_you_need_to_sign_up)
                    // The sign-up button opens the registration page with an ACTION_VIEW intent
                    // and then closes the dialog.
                    setPositiveButton(R.string.sign_up) { dialogInterface, _ ->
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse("https://accounts.example/login/?form=register/")
                        startActivity(intent)
                        dialogInterface.dismiss()
                    }
                }.show().disposeTo(disposables)
            }
        }
        // Only the Credentials screen is expected here; any other screen throws.
        viewModel.currentScreen.handleEvent(viewLifecycleOwner) { screen ->
            when (screen) {
                is AccountScreen.Credentials ->
                    navigate(
                        WelcomeScreenFragmentDirections.actionWelcomeScreenFragmentToLoginScreenFragment(
                            screen.email
                        )
                    )
                else -> throw IllegalStateException("Cannot go to screen $screen.")
            }
        }
    }

    /**
     * A badly formed address only sets the field error and returns, so the view model is never
     * asked about it. A valid address clears that error, hides the keyboard, and is then stored as
     * the selected email.
     */
    private fun verifyEmail() {
        val email = binding.email.text.toString()
        if (!email.isValidEmail()) {
            binding.emailLayout.error = requireActivity().getString(
                vet.inpulse.incardio.R.string.email_is_invalid_format
            )
            return
        } else {
            binding.emailLayout.error = null
        }
        hideKeyboardFrom(requireContext(), binding.email)
        viewModel.setSelectedEmail(email)
    }
}
