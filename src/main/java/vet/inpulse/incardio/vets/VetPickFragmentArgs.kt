/*
 * Carries the single required string argument, pickKey, for the vet picker and converts it to and
 * from a Bundle or a SavedStateHandle. Both readers reject a missing key or a null value with
 * IllegalArgumentException, so any instance they return has a non-null pickKey.
 */
package vet.inpulse.incardio.vets

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class VetPickFragmentArgs(val pickKey: String) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // This key string must match the one that fromBundle and fromSavedStateHandle look up.
        result.putString("pickKey", this.pickKey)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("pickKey", this.pickKey)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): VetPickFragmentArgs {
            // The class loader is set before any read, so the bundle unpacks its values with this
            // app's classes.
            bundle.classLoader = VetPickFragmentArgs::class.java.classLoader
            val __pickKey : String?
            if (bundle.containsKey("pickKey")) {
                __pickKey = bundle.getString("pickKey")
                // requireNotNull throws IllegalArgumentException, the same type the missing-key
                // branch throws.
                requireNotNull(__pickKey) {
                    "Argument \"pickKey\" is marked as non-null but was passed a null value."
                }
            } else {
                throw IllegalArgumentException("Required argument \"pickKey\" is missing and does not have an android:defaultValue")
            }
            return VetPickFragmentArgs(__pickKey)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): VetPickFragmentArgs {
            val __pickKey : String?
            if (savedStateHandle.contains("pickKey")) {
                __pickKey = savedStateHandle.get<String>("pickKey")
                if (__pickKey == null) {
                    throw IllegalArgumentException("Argument \"pickKey\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pickKey\" is missing and does not have an android:defaultValue")
            }
            return VetPickFragmentArgs(__pickKey)
        }
    }
}
