/*
 * Builds the navigation action from the owner list to the owner edit screen. Its arguments put the
 * optional owner id and scope into a Bundle under the keys "ownerId" and "scope".
 */
package vet.inpulse.incardio.owners

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.UUID
import vet.inpulse.incardio.R

class OwnerListFragmentDirections private constructor() {
  data class ActionOwnerListFragmentToOwnerEditFragment(
    public val ownerId: UUID? = null,
    public val scope: String? = null
  ) : NavDirections {
    public override val actionId: Int = R.id.action_ownerListFragment_to_ownerEditFragment

    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // UUID implements Serializable but not Parcelable, so the second branch runs and the id is
        // stored with putSerializable; a null id is stored as null.
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
          result.putParcelable("ownerId", this.ownerId as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          result.putSerializable("ownerId", this.ownerId as Serializable?)
        }
        result.putString("scope", this.scope)
        return result
      }
  }

  public companion object {
    /**
     * Both arguments default to null, so callers may omit either.
     */
    public fun actionOwnerListFragmentToOwnerEditFragment(ownerId: UUID? = null,
        scope: String? = null): NavDirections =
        ActionOwnerListFragmentToOwnerEditFragment(ownerId, scope)
  }
}
