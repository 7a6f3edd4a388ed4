/*
 * Builds the navigation action from the patient list to the patient edit screen, together with its
 * arguments. The companion factory wraps an optional patient id and scope in a data class. That
 * class's arguments getter packs them into a new Bundle under the keys "id" and "scope" each time
 * it is read.
 */
package vet.inpulse.incardio.patients

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.UUID
import vet.inpulse.incardio.R

/**
 * The private constructor means no instances are made; the class only groups the action type and
 * its factory.
 */
class PatientListFragmentDirections private constructor() {
  data class ActionPatientListToPatientEditFragment(
    val id: UUID? = null,
    val scope: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_patient_list_to_patientEditFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // java.util.UUID implements Serializable but not Parcelable, so the second branch runs and
        // putSerializable stores the id; a null id is stored as null.
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
          result.putParcelable("id", this.id as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          result.putSerializable("id", this.id as Serializable?)
        }
        result.putString("scope", this.scope)
        return result
      }
  }

  companion object {
    fun actionPatientListToPatientEditFragment(id: UUID? = null, scope: String? = null):
        NavDirections = ActionPatientListToPatientEditFragment(id, scope)
  }
}
