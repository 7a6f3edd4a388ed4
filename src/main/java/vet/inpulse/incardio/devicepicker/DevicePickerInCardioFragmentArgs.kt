/*
 * Carries three navigation arguments for the device picker screen, each with a default, and
 * converts them to and from a Bundle or a SavedStateHandle under the same three string keys. Any
 * key missing on the way in falls back to its default (null, false, 0), so an empty source yields
 * the default instance. The two readers differ on nulls: a present but null examJson is accepted
 * by both, while the SavedStateHandle reader throws for a present but null boolean or integer.
 */
package vet.inpulse.incardio.devicepicker

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class DevicePickerInCardioFragmentArgs(
    val examJson: String? = null,
    val simulated: Boolean = false,
    val speciesId: Int = 0
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("examJson", this.examJson)
        result.putBoolean("simulated", this.simulated)
        result.putInt("speciesId", this.speciesId)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        // The nullable examJson is stored even when null, so the key is present and reads back as
        // null.
        result.set("examJson", this.examJson)
        result.set("simulated", this.simulated)
        result.set("speciesId", this.speciesId)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DevicePickerInCardioFragmentArgs {
            // The bundle's class loader is set before any read, since Bundle uses it when
            // unparcelling its contents.
            bundle.classLoader = DevicePickerInCardioFragmentArgs::class.java.classLoader
            val __examJson : String?
            if (bundle.containsKey("examJson")) {
                // A present key holding null gives null here, the same result as an absent key.
                __examJson = bundle.getString("examJson")
            } else {
                __examJson = null
            }
            val __simulated : Boolean
            if (bundle.containsKey("simulated")) {
                // Present but non-boolean values read as false, because getBoolean falls back to
                // its default on a type mismatch.
                __simulated = bundle.getBoolean("simulated")
            } else {
                __simulated = false
            }
            val __speciesId : Int
            if (bundle.containsKey("speciesId")) {
                __speciesId = bundle.getInt("speciesId")
            } else {
                __speciesId = 0
            }
            return DevicePickerInCardioFragmentArgs(__examJson, __simulated, __speciesId)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                DevicePickerInCardioFragmentArgs {
            val __examJson : String?
            if (savedStateHandle.contains("examJson")) {
                __examJson = savedStateHandle["examJson"]
            } else {
                __examJson = null
            }
            val __simulated : Boolean?
            if (savedStateHandle.contains("simulated")) {
                __simulated = savedStateHandle["simulated"]
                // An explicit null is rejected rather than treated like a missing key, which would
                // give false.
                if (__simulated == null) {
                    throw IllegalArgumentException("Argument \"simulated\" of type boolean does not support null values")
                }
            } else {
                __simulated = false
            }
            val __speciesId : Int?
            if (savedStateHandle.contains("speciesId")) {
                __speciesId = savedStateHandle["speciesId"]
                if (__speciesId == null) {
                    throw IllegalArgumentException("Argument \"speciesId\" of type integer does not support null values")
                }
            } else {
                __speciesId = 0
            }
            return DevicePickerInCardioFragmentArgs(__examJson, __simulated, __speciesId)
        }
    }
}
