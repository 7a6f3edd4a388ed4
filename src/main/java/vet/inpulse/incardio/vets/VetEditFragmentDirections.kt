/*
 * Gives the vet edit screen one argument-free navigation action to the country picker; the private
 * constructor leaves only the companion factory.
 */
package vet.inpulse.incardio.vets

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import vet.inpulse.incardio.R

class VetEditFragmentDirections private constructor() {
  companion object {
    fun actionVetEditFragmentToCountryPickFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_vetEditFragment_to_countryPickFragment)
  }
}
