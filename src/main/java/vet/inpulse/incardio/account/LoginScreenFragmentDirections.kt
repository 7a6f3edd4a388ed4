/*
 * Builds the navigation action from the login screen to the organization chooser as a
 * NavDirections object that carries only an action id, with no arguments.
 */
package vet.inpulse.incardio.account

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import vet.inpulse.incardio.R

class LoginScreenFragmentDirections private constructor() {
  companion object {
    fun actionLoginScreenFragmentToOrganizationChooserFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_loginScreenFragment_to_organizationChooserFragment)
  }
}
