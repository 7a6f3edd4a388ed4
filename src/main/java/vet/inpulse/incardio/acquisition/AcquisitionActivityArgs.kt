/*
 * Holds the two navigation arguments for the acquisition screen and converts them to and from a
 * Bundle or a SavedStateHandle under the keys "speciesId" and "simulated". The to-methods write
 * both keys. The from-methods read them back, require speciesId, and default simulated to false
 * when its key is absent. A round trip through either pair gives back an equal instance.
 */
package vet.inpulse.incardio.acquisition

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * speciesId has no default and must be present on every read. simulated defaults to false here and
 * in both from-methods.
 */
public data class AcquisitionActivityArgs(
  public val speciesId: Int,
  public val simulated: Boolean = false
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("speciesId", this.speciesId)
    result.putBoolean("simulated", this.simulated)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result["speciesId"] = this.speciesId
    result["simulated"] = this.simulated
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): AcquisitionActivityArgs {
      bundle.classLoader = AcquisitionActivityArgs::class.java.classLoader
      val __speciesId : Int
      // The containsKey check is needed because Bundle.getInt returns 0 for a missing key, which
      // would otherwise pass as a species id.
      if (bundle.containsKey("speciesId")) {
        __speciesId = bundle.getInt("speciesId")
      } else {
        throw IllegalArgumentException("Required argument \"speciesId\" is missing and does not have an android:defaultValue")
      }
      val __simulated : Boolean
      // A missing "simulated" key falls back to false, the same as the constructor default, so
      // bundles built without it still parse.
      if (bundle.containsKey("simulated")) {
        __simulated = bundle.getBoolean("simulated")
      } else {
        __simulated = false
      }
      return AcquisitionActivityArgs(__speciesId, __simulated)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AcquisitionActivityArgs {
      // A SavedStateHandle can hold an explicit null under a present key, so each value is checked
      // both for presence and for null.
      val __speciesId : Int?
      if (savedStateHandle.contains("speciesId")) {
        __speciesId = savedStateHandle["speciesId"]
        if (__speciesId == null) {
          throw IllegalArgumentException("Argument \"speciesId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"speciesId\" is missing and does not have an android:defaultValue")
      }
      val __simulated : Boolean?
      if (savedStateHandle.contains("simulated")) {
        __simulated = savedStateHandle["simulated"]
        if (__simulated == null) {
          throw IllegalArgumentException("Argument \"simulated\" of type boolean does not support null values")
        }
      } else {
        // An absent "simulated" key means false, while a present key holding null throws.
        __simulated = false
      }
      return AcquisitionActivityArgs(__speciesId, __simulated)
    }
  }
}
