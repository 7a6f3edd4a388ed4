/*
 * Provides the two argument-free navigation actions from the establishment edit screen: one to
 * country picking and one to image upload.
 */
package vet.inpulse.incardio.establishments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import vet.inpulse.incardio.R

/**
 * The private constructor means the companion functions are the only way to use this class.
 */
class EstablishmentEditFragmentDirections private constructor() {
    companion object {
        fun actionEstablishmentEditFragmentToCountryPickFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_establishmentEditFragment_to_countryPickFragment)

        fun actionEstablishmentEditFragmentToImageUploadActivity(): NavDirections =
                ActionOnlyNavDirections(R.id.action_establishmentEditFragment_to_imageUploadActivity)
    }
}
