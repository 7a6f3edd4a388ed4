/*
 * Holds the picker's two navigation arguments and converts them to and from a Bundle or a
 * SavedStateHandle, under the keys "speciesId" and "scope". speciesId is required, and both
 * readers throw IllegalArgumentException when it is absent. scope is optional and becomes null
 * when its key is missing.
 */
package vet.inpulse.incardio.utils

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class NewBreedPickerDialogArgs(
  val speciesId: Int,
  val scope: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("speciesId", this.speciesId)
    result.putString("scope", this.scope)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("speciesId", this.speciesId)
    result.set("scope", this.scope)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NewBreedPickerDialogArgs {
      // The bundle's class loader is set before any value is read from it.
      bundle.setClassLoader(NewBreedPickerDialogArgs::class.java.classLoader)
      val __speciesId : Int
      // The presence check is needed because getInt returns 0 for a missing key, which would pass
      // silently as a species id.
      if (bundle.containsKey("speciesId")) {
        __speciesId = bundle.getInt("speciesId")
      } else {
        throw IllegalArgumentException("Required argument \"speciesId\" is missing and does not have an android:defaultValue")
      }

      val __scope : String?
      if (bundle.containsKey("scope")) {
        // A key that is present can still map to null, which scope allows.
        __scope = bundle.getString("scope")
      } else {
        __scope = null
      }
      return NewBreedPickerDialogArgs(__speciesId, __scope)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NewBreedPickerDialogArgs {
      val __speciesId : Int?
      if (savedStateHandle.contains("speciesId")) {
        // Values in the handle are untyped, so an explicitly stored null has to be rejected here,
        // as the constructor takes a non-null Int.
        __speciesId = savedStateHandle.get<Int?>("speciesId")
        if (__speciesId == null) {
          throw IllegalArgumentException("Argument \"speciesId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"speciesId\" is missing and does not have an android:defaultValue")
      }

      val __scope : String?
      if (savedStateHandle.contains("scope")) {
        __scope = savedStateHandle.get<String?>("scope")
      } else {
        __scope = null
      }
      // After the null check above, __speciesId is smart-cast to Int for the constructor.
      return NewBreedPickerDialogArgs(__speciesId, __scope)
    }
  }
}
