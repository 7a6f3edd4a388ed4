/*
 * Carries an optional veterinarian UUID, stored under the key "vetId", into and out of a
 * navigation Bundle or a SavedStateHandle. toBundle and toSavedStateHandle write the value, and
 * fromBundle and fromSavedStateHandle read it back. When the key is missing, vetId comes back as
 * null. java.util.UUID is Serializable but not Parcelable, so the Serializable branch is the one
 * that runs.
 */
package vet.inpulse.incardio.vets

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import java.util.UUID

/**
 * A null vetId means no veterinarian was passed; the key "vetId" must match across all four
 * conversions.
 */
data class VetEditFragmentArgs(
    val vetId: UUID? = null
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // This check is false for UUID, so the next branch stores the value, and a null vetId is still
    // written, making the key present with a null value.
    if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
      result.putParcelable("vetId", this.vetId as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
      result.putSerializable("vetId", this.vetId as Serializable?)
    }
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
      result.set("vetId", this.vetId as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
      result.set("vetId", this.vetId as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): VetEditFragmentArgs {
      // Setting the class loader before reading lets the bundle unmarshal classes from this app.
      bundle.classLoader = VetEditFragmentArgs::class.java.classLoader
      val __vetId : UUID?
      if (bundle.containsKey("vetId")) {
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java) ||
            Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          // A key that is present with a null value gives null, the same as a missing key.
          __vetId = bundle.get("vetId") as UUID?
        } else {
          throw UnsupportedOperationException(UUID::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __vetId = null
      }
      return VetEditFragmentArgs(__vetId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): VetEditFragmentArgs {
      val __vetId : UUID?
      if (savedStateHandle.contains("vetId")) {
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java) ||
            Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          __vetId = savedStateHandle.get<UUID?>("vetId")
        } else {
          throw UnsupportedOperationException(UUID::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __vetId = null
      }
      return VetEditFragmentArgs(__vetId)
    }
  }
}
