/*
 * Carries an optional establishment UUID between navigation destinations by packing it into a
 * Bundle or SavedStateHandle and unpacking it again. Every writer and reader uses the same
 * "establishmentId" key, so toBundle followed by fromBundle, or the SavedStateHandle pair, gives
 * back an equal instance.
 */
package vet.inpulse.incardio.establishments

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.util.UUID
import kotlin.jvm.JvmStatic

/**
 * Null is the default, so args built with no argument carry no establishment.
 */
data class EstablishmentEditFragmentArgs(
    val establishmentId: UUID? = null
) : NavArgs {
    fun toBundle(): Bundle {
        // The key is written even when establishmentId is null, so the returned Bundle always
        // contains it.
        val result = Bundle()
        // java.util.UUID implements Serializable but not Parcelable, so the value is written
        // through the putSerializable branch.
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
            result.putParcelable("establishmentId", this.establishmentId as Parcelable?)
        } else if (java.io.Serializable::class.java.isAssignableFrom(UUID::class.java)) {
            result.putSerializable("establishmentId", this.establishmentId as java.io.Serializable?)
        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        // Setting a null value still records the key, so fromSavedStateHandle finds it with
        // contains and reads the id back as null.
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
            result.set("establishmentId", this.establishmentId as Parcelable?)
        } else if (java.io.Serializable::class.java.isAssignableFrom(UUID::class.java)) {
            result.set("establishmentId", this.establishmentId as java.io.Serializable?)
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EstablishmentEditFragmentArgs {
            // The bundle is given this class's loader before any value is read from it.
            bundle.classLoader = EstablishmentEditFragmentArgs::class.java.classLoader
            val __establishmentId : UUID?
            if (bundle.containsKey("establishmentId")) {
                if (Parcelable::class.java.isAssignableFrom(UUID::class.java) ||
                        java.io.Serializable::class.java.isAssignableFrom(UUID::class.java)) {
                    // The cast accepts null, so a stored null gives a null id rather than an
                    // exception, just like an absent key.
                    __establishmentId = bundle.get("establishmentId") as UUID?
                } else {
                    throw UnsupportedOperationException(UUID::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __establishmentId = null
            }
            return EstablishmentEditFragmentArgs(__establishmentId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                EstablishmentEditFragmentArgs {
            val __establishmentId : UUID?
            if (savedStateHandle.contains("establishmentId")) {
                if (Parcelable::class.java.isAssignableFrom(UUID::class.java) ||
                        java.io.Serializable::class.java.isAssignableFrom(UUID::class.java)) {
                    __establishmentId = savedStateHandle.get<UUID?>("establishmentId")
                } else {
                    throw UnsupportedOperationException(UUID::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __establishmentId = null
            }
            return EstablishmentEditFragmentArgs(__establishmentId)
        }
    }
}
