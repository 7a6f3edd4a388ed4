/*
 * Carries the age dialog's initial birthdate timestamp as a navigation argument and moves it to
 * and from a Bundle or SavedStateHandle under the key "initialValue". When the key is absent the
 * value is -1, and the dialog fills its fields only for values above zero.
 */
package vet.inpulse.incardio.patients

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class AgePickFragmentArgs(
  val initialValue: Long = -1L
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putLong("initialValue", this.initialValue)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("initialValue", this.initialValue)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AgePickFragmentArgs {
      // The class loader is set before reading so that the bundle unparcels with this app's
      // classes.
      bundle.classLoader = AgePickFragmentArgs::class.java.classLoader
      val __initialValue : Long
      if (bundle.containsKey("initialValue")) {
        __initialValue = bundle.getLong("initialValue")
      } else {
        __initialValue = -1L
      }
      return AgePickFragmentArgs(__initialValue)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AgePickFragmentArgs {
      val __initialValue : Long?
      if (savedStateHandle.contains("initialValue")) {
        __initialValue = savedStateHandle["initialValue"]
        // A key that is present but holds null is rejected rather than given the -1 default.
        if (__initialValue == null) {
          throw IllegalArgumentException("Argument \"initialValue\" of type long does not support null values")
        }
      } else {
        __initialValue = -1L
      }
      return AgePickFragmentArgs(__initialValue)
    }
  }
}
