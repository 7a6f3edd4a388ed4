/*
 * Holds the optional patient UUID and scope string passed to the patient edit screen and converts
 * them to and from a Bundle or SavedStateHandle. Each value is null when its key is missing. The
 * UUID is stored through whichever of Parcelable or Serializable it implements, and a cast turns
 * it back into a UUID when read.
 */
package vet.inpulse.incardio.patients

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import java.util.UUID

data class PatientEditFragmentArgs(
  val id: UUID? = null,
  val scope: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // java.util.UUID implements Serializable but not Parcelable, so the second branch is the one
    // taken and the id goes through putSerializable; a null id is still written under the key.
    if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
      result.putParcelable("id", this.id as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
      result.putSerializable("id", this.id as Serializable?)
    }
    result.putString("scope", this.scope)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
      result.set("id", this.id as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
      result.set("id", this.id as Serializable?)
    }
    result.set("scope", this.scope)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PatientEditFragmentArgs {
      bundle.classLoader = PatientEditFragmentArgs::class.java.classLoader
      val __id : UUID?
      if (bundle.containsKey("id")) {
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java) || Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          // A stored null reads back as a null id, while a stored value of another type makes this
          // cast throw ClassCastException.
          __id = bundle.get("id") as UUID?
        } else {
          throw UnsupportedOperationException(UUID::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __id = null
      }
      val __scope : String?
      if (bundle.containsKey("scope")) {
        // A missing key and a key holding null both end as a null scope.
        __scope = bundle.getString("scope")
      } else {
        __scope = null
      }
      return PatientEditFragmentArgs(__id, __scope)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PatientEditFragmentArgs {
      val __id : UUID?
      if (savedStateHandle.contains("id")) {
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java) ||
        Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          // Unlike the Bundle path, this one has no null check, so a stored null id is accepted as
          // it is.
          __id = savedStateHandle["id"]
        } else {
          throw UnsupportedOperationException(UUID::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __id = null
      }
      val __scope : String?
      if (savedStateHandle.contains("scope")) {
        __scope = savedStateHandle["scope"]
      } else {
        __scope = null
      }
      return PatientEditFragmentArgs(__id, __scope)
    }
  }
}
