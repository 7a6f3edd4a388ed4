/*
 * Navigation arguments that carry a single exam UUID. toBundle and toSavedStateHandle write it
 * under the key examId, and fromBundle and fromSavedStateHandle read it back. Both directions must
 * use the same key, and the readers throw instead of returning arguments without an id.
 */
package vet.inpulse.incardio.exams

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import java.util.UUID

data class RequestReportFragmentArgs(
  val examId: UUID
) : NavArgs {
  /**
   * java.util.UUID implements Serializable but not Parcelable, so the value is stored through
   * putSerializable.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
      result.putParcelable("examId", this.examId as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
      result.putSerializable("examId", this.examId as Serializable)
    } else {
      throw UnsupportedOperationException(UUID::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  /**
   * Applies the same type checks as toBundle, but puts the value into a new SavedStateHandle.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
      result.set("examId", this.examId as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
      result.set("examId", this.examId as Serializable)
    } else {
      throw UnsupportedOperationException(UUID::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RequestReportFragmentArgs {
      // The class loader is set before reading so that the stored value can be deserialized.
      bundle.setClassLoader(RequestReportFragmentArgs::class.java.classLoader)
      val __examId : UUID?
      if (bundle.containsKey("examId")) {
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java) ||
            Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          // The raw value is cast, and a stored value that is not a UUID would throw
          // ClassCastException here.
          __examId = bundle.get("examId") as UUID?
        } else {
          throw UnsupportedOperationException(UUID::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__examId == null) {
          throw IllegalArgumentException("Argument \"examId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"examId\" is missing and does not have an android:defaultValue")
      }
      return RequestReportFragmentArgs(__examId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RequestReportFragmentArgs {
      // Works like fromBundle. contains checks that the key is present, and get returns the stored
      // value as UUID?.
      val __examId : UUID?
      if (savedStateHandle.contains("examId")) {
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java) ||
            Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          __examId = savedStateHandle.get("examId")
        } else {
          throw UnsupportedOperationException(UUID::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__examId == null) {
          throw IllegalArgumentException("Argument \"examId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"examId\" is missing and does not have an android:defaultValue")
      }
      return RequestReportFragmentArgs(__examId)
    }
  }
}
