/*
 * Builds the navigation action from the vet list to the vet edit screen, carrying an optional vet
 * id as its argument.
 */
package vet.inpulse.incardio.vets

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.UUID
import vet.inpulse.incardio.R

class VetListFragmentDirections private constructor() {
  public data class ActionVetListFragmentToVetEditFragment(
    public val vetId: UUID? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_vetListFragment_to_vetEditFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // UUID implements Serializable but not Parcelable, so the second branch stores the id
        // under "vetId". A null id is stored as null.
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
          result.putParcelable("vetId", this.vetId as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          result.putSerializable("vetId", this.vetId as Serializable?)
        }
        return result
      }
  }

  public companion object {
    /**
     * With no id given, the action is built with null as the vet id.
     */
    public fun actionVetListFragmentToVetEditFragment(vetId: UUID? = null): NavDirections =
        ActionVetListFragmentToVetEditFragment(vetId)
  }
}
