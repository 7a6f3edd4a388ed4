/*
 * Shows a login form whose email field is filled from the navigation arguments, or from the shared
 * view model's selected email, and then locked. A login click checks the email format and passes
 * the password to the activity-scoped AccountViewModel. Its isLoggingIn state turns the inputs on
 * and off, and its currentScreen events drive navigation to the organization chooser.
 */
package vet.inpulse.incardio.account

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import vet.inpulse.incardio.BaseFragment
import vet.inpulse.incardio.R
import vet.inpulse.incardio.databinding.LoginScreenBinding
import vet.inpulse.incardio.utils.handleEvent
import vet.inpulse.incardio.utils.isValidEmail
import vet.inpulse.incardio.utils.viewBinding

class LoginScreenFragment : BaseFragment(R.layout.login_screen) {
  private val viewModel: AccountViewModel by activityViewModels()
  private val args: LoginScreenFragmentArgs by navArgs()
  private val binding: LoginScreenBinding by viewBinding(LoginScreenBinding::bind)

  override fun onDestroy() {
    super.onDestroy()
  }

  private fun attemptLogin() {
    val email = binding.email.text.toString()
    val password = binding.password.text.toString()

    if (!email.isValidEmail()) {
      // An invalid email shows an error on its layout and returns early, so the view model is
      // never asked to log in.
      binding.emailLayout.error = requireActivity().getString(R.string.invalid_email_address)
      return
    }

    viewModel.attemptLogin(password)
  }

  override fun onStart() {
    super.onStart()
    // The argument supplies the default email, but a non-null selectedEmail further down
    // overwrites it.
    binding.email.setText(args.email)
    binding.email.isEnabled = false
    binding.forgotPassword.setThrottledClickListener {
      val intent = Intent(Intent.ACTION_VIEW)
      intent.data = Uri.parse("https://portal.example/password_recover/")
      startActivity(intent)
    }
    binding.createAccount.setThrottledClickListener {
      val intent = Intent(Intent.ACTION_VIEW)
      intent.data = Uri.parse("https://portal.example/login/?form=register/")
      startActivity(intent)
    }
    viewModel.selectedEmail.value?.also {
      binding.email.setText(it)
    }
    binding.login.setThrottledClickListener {
      attemptLogin()
    }
    // onStart can run more than once for the same view, so earlier observers are removed first to
    // keep only one active.
    viewModel.isLoggingIn.removeObservers(viewLifecycleOwner)
    viewModel.isLoggingIn.observe(viewLifecycleOwner, {
      // While a login is in progress, both the button and the password field are disabled, which
      // blocks repeat submissions.
      binding.login.isEnabled = !it
      binding.password.isEnabled = !it
    })
    viewModel.currentScreen.handleEvent(viewLifecycleOwner) { screen ->
      handleScreen(this, screen)
    }
  }

  companion object {
    // The login screen can only move on to the organization chooser.
    private fun handleScreen(fragment: LoginScreenFragment, screen: AccountScreen) {
      when (screen) {
        // Any screen other than the organization chooser reaching this fragment is treated as an
        // invalid state and throws.
        AccountScreen.OrganizationChooser -> fragment.navigate(LoginScreenFragmentDirections.actionLoginScreenFragmentToOrganizationChooserFragment())
        else -> throw IllegalStateException("Can't go to $screen screen.")
      }
    }
  }
}
