/*
 * Describes the navigation action from the owner pick screen to the owner edit screen, carrying an
 * optional owner id and scope. The companion factory wraps both values in the data class. Its
 * arguments getter packs them into a new Bundle each time it is read.
 */
package vet.inpulse.incardio.owners

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.UUID
import vet.inpulse.incardio.R

/**
 * The private constructor means this class is never instantiated; callers use only its companion
 * and nested class.
 */
class OwnerPickFragmentDirections private constructor() {
    data class ActionOwnerPickFragmentToOwnerEditFragment(
        val ownerId: UUID? = null,
        val scope: String? = null
    ) : NavDirections {
        override val actionId: Int = R.id.action_ownerPickFragment_to_ownerEditFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // UUID implements Serializable but not Parcelable, so the second branch runs, and
                // a null ownerId is still written under its key.
                if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
                    result.putParcelable("ownerId", this.ownerId as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
                    result.putSerializable("ownerId", this.ownerId as Serializable?)
                }
                // scope is written even when it is null, so the key is always present in the
                // Bundle.
                result.putString("scope", this.scope)
                return result
            }
    }

    companion object {
        fun actionOwnerPickFragmentToOwnerEditFragment(
            ownerId: UUID? = null,
            scope: String? = null
        ): NavDirections = ActionOwnerPickFragmentToOwnerEditFragment(ownerId, scope)
    }
}
