/*
 * Describes navigation from the welcome screen to the login screen, passing the email in a Bundle
 * under the key "email".
 */
package vet.inpulse.incardio.account

import android.os.Bundle
import androidx.navigation.NavDirections
import vet.inpulse.incardio.R

class WelcomeScreenFragmentDirections private constructor() {
  data class ActionWelcomeScreenFragmentToLoginScreenFragment(
    public val email: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_welcomeScreenFragment_to_loginScreenFragment

    /**
     * A new Bundle is built on each read, so changing one returned bundle leaves later reads
     * unchanged.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("email", this.email)
        return result
      }
  }

  companion object {
    public fun actionWelcomeScreenFragmentToLoginScreenFragment(email: String): NavDirections =
        ActionWelcomeScreenFragmentToLoginScreenFragment(email)
  }
}
