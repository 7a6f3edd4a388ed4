/*
 * Exposes the about screen's navigation actions as NavDirections. The private constructor makes
 * the companion functions the only way in. Each result carries just an action id and no arguments.
 */
package vet.inpulse.incardio.utils

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import vet.inpulse.incardio.R

class AboutFragmentDirections private constructor() {
  companion object {
    public fun actionAboutFragmentToThirdPartyLibrariesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_aboutFragment_to_thirdPartyLibrariesFragment)

    public fun actionAboutFragmentToAssetsLicenceFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_aboutFragment_to_assetsLicenceFragment)
  }
}
