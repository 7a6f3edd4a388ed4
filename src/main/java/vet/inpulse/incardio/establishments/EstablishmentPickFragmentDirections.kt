/*
 * Builds the navigation action from the pick screen to the edit screen. The action carries an
 * optional establishment id in its argument bundle under "establishmentId".
 */
package vet.inpulse.incardio.establishments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.UUID
import vet.inpulse.incardio.R

class EstablishmentPickFragmentDirections private constructor() {
  data class ActionEstablishmentPickFragmentToEstablishmentEditFragment(
    public val establishmentId: UUID? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.action_establishmentPickFragment_to_establishmentEditFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // UUID is Serializable but not Parcelable, so only the second branch runs. A null id is
        // still written under the key.
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
          result.putParcelable("establishmentId", this.establishmentId as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          result.putSerializable("establishmentId", this.establishmentId as Serializable?)
        }
        return result
      }
  }

  public companion object {
    /**
     * A call without an argument yields an action whose establishmentId is null.
     */
    public fun actionEstablishmentPickFragmentToEstablishmentEditFragment(establishmentId: UUID? =
            null): NavDirections = ActionEstablishmentPickFragmentToEstablishmentEditFragment(establishmentId)
  }
}
