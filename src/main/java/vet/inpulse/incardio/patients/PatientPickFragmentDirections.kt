/*
 * Builds the navigation action from the pick screen to the patient edit screen. It carries an
 * optional patient id and scope in the argument bundle. The companion factory creates the action
 * because the outer constructor is private.
 */
package vet.inpulse.incardio.patients

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable
import java.util.UUID

import vet.inpulse.incardio.R

class PatientPickFragmentDirections private constructor() {
    data class ActionPatientPickFragmentToPatientEditFragment(
        val id: UUID? = null,
        val scope: String? = null,
    ) : NavDirections {
        override val actionId: Int = R.id.action_patientPickFragment_to_patientEditFragment

        @Suppress("UNCHECKED_CAST")
        override val arguments: Bundle get() = Bundle().apply {
            // java.util.UUID is Serializable but not Parcelable, so the id goes in through
            // putSerializable, and a null id becomes a null entry.
            if (Parcelable::class.java.isAssignableFrom(UUID::class.java))
                putParcelable("id", id as Parcelable?)
            else if (Serializable::class.java.isAssignableFrom(UUID::class.java))
                putSerializable("id", id)
            putString("scope", scope)
        }
    }

    companion object {
        /**
         * With both defaults, as PatientPickFragment calls it, the bundle holds a null id and a
         * null scope.
         */
        fun actionPatientPickFragmentToPatientEditFragment(
            id: UUID? = null,
            scope: String? = null,
        ): NavDirections =
            ActionPatientPickFragmentToPatientEditFragment(id, scope)
    }
}
