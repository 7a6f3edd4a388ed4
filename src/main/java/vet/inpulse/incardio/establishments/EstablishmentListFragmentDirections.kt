/*
 * Builds the navigation action from the establishment list to the edit screen, which carries an
 * optional establishment id. The nested action pairs a fixed action id with an argument Bundle
 * that is built anew on each read. Callers get the action from the companion factory.
 */
package vet.inpulse.incardio.establishments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.UUID
import vet.inpulse.incardio.R

class EstablishmentListFragmentDirections private constructor() {
  public data class ActionEstablishmentListFragmentToEstablishmentEditFragment(
    public val establishmentId: UUID? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.action_establishmentListFragment_to_establishmentEditFragment

    public override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        // UUID implements Serializable but not Parcelable, so the second branch runs. A null id is
        // stored as a null value under the key.
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
          result.putParcelable("establishmentId", this.establishmentId as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          result.putSerializable("establishmentId", this.establishmentId as Serializable?)
        }
        return result
      }
  }

  public companion object {
    public fun actionEstablishmentListFragmentToEstablishmentEditFragment(establishmentId: UUID? =
        null): NavDirections =
        ActionEstablishmentListFragmentToEstablishmentEditFragment(establishmentId)
  }
}
