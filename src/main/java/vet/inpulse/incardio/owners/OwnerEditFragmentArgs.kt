/*
 * Holds the two optional arguments of the owner edit screen and converts them to and from a Bundle
 * or a SavedStateHandle under the keys "ownerId" and "scope". The writers store the UUID as
 * Parcelable or as Serializable, depending on which of those interfaces UUID implements. The
 * readers check the same condition before casting the value back. A missing key reads back as
 * null, so arguments left at their defaults round-trip as two nulls.
 */
package vet.inpulse.incardio.owners

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import java.util.UUID

data class OwnerEditFragmentArgs(
    val ownerId: UUID? = null,
    val scope: String? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle() = Bundle().apply {
        // UUID implements Serializable but not Parcelable, so the id goes through the
        // putSerializable branch. A null id still writes the "ownerId" key, with a null value.
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
            putParcelable("ownerId", this@OwnerEditFragmentArgs.ownerId as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
            putSerializable("ownerId", this@OwnerEditFragmentArgs.ownerId)
        }
        putString("scope", this@OwnerEditFragmentArgs.scope)
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle() = SavedStateHandle().apply {
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
            set("ownerId", this@OwnerEditFragmentArgs.ownerId as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
            set("ownerId", this@OwnerEditFragmentArgs.ownerId as Serializable?)
        }
        set("scope", this@OwnerEditFragmentArgs.scope)
    }

    @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OwnerEditFragmentArgs {
            // Setting the class loader before any value is read lets the bundle unparcel entries
            // using this app's classes.
            bundle.classLoader = OwnerEditFragmentArgs::class.java.classLoader
            return OwnerEditFragmentArgs(
                    if (bundle.containsKey("ownerId")) {
                        if (Parcelable::class.java.isAssignableFrom(UUID::class.java)
                            || Serializable::class.java.isAssignableFrom(UUID::class.java)) {
                            // For example, a bundle holding a UUID under "ownerId" and "x" under
                            // "scope" yields OwnerEditFragmentArgs(thatUuid, "x").
                            bundle["ownerId"] as UUID?
                        } else {
                            throw UnsupportedOperationException(UUID::class.java.name +
                                    " must implement Parcelable or Serializable or must" +
                                    " be an Enum.")
                        }
                    } else {
                        null
                    }, if (bundle.containsKey("scope")) {
                bundle.getString("scope")
            } else {
                null
            })
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OwnerEditFragmentArgs {
            return OwnerEditFragmentArgs(
                    if (savedStateHandle.contains("ownerId")) {
                        if (Parcelable::class.java.isAssignableFrom(UUID::class.java)
                            || Serializable::class.java.isAssignableFrom(UUID::class.java)) {
                            savedStateHandle.get<UUID?>("ownerId")
                        } else {
                            throw UnsupportedOperationException(UUID::class.java.name +
                                    " must implement Parcelable or Serializable or must" +
                                    " be an Enum.")
                        }
                    } else {
                        null
                    }, if (savedStateHandle.contains("scope")) {
                savedStateHandle.get<String?>("scope")
            } else {
                null
            })
        }
    }
}
