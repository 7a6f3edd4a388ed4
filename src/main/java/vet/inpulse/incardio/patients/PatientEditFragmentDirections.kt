/*
 * Builds the navigation requests for leaving the patient edit screen, each pairing an action id
 * from R with a Bundle of arguments for the destination. The companion factories wrap the nested
 * data classes and return them as NavDirections, and the owner-pick action carries no arguments.
 */
package vet.inpulse.incardio.patients

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import vet.inpulse.incardio.R

class PatientEditFragmentDirections private constructor() {
    /**
     * When initialValue is not given it is -1, and that -1 is still written into the Bundle.
     */
    data class ActionPatientEditFragmentToAgePickFragment(val initialValue: Long = -1) : NavDirections {
        override val actionId = R.id.action_patientEditFragment_to_agePickFragment
        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read, so changing one returned Bundle leaves
                // later reads unaffected.
                val result = Bundle()
                result.putLong("initialValue", this.initialValue)
                return result
            }
    }

    data class ActionPatientEditFragmentToNewBreedPickerDialog(val speciesId: Int, val scope: String? = null) : NavDirections {
        override val actionId = R.id.action_patientEditFragment_to_newBreedPickerDialog
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("speciesId", this.speciesId)
                // A null scope is still stored under the "scope" key, as a null value.
                result.putString("scope", this.scope)
                return result
            }
    }

    companion object {
        fun actionPatientEditFragmentToAgePickFragment(initialValue: Long = -1): NavDirections =
                ActionPatientEditFragmentToAgePickFragment(initialValue)

        fun actionPatientEditFragmentToNewBreedPickerDialog(speciesId: Int, scope: String? = null): NavDirections =
                ActionPatientEditFragmentToNewBreedPickerDialog(speciesId, scope)

        fun actionPatientEditFragmentToOwnerPickFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_patientEditFragment_to_ownerPickFragment)
    }
}
