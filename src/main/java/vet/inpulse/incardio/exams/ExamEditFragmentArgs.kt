package vet.inpulse.incardio.exams

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable
import java.util.UUID

/**
 * Args Class for @link(ExamEditFragment)
 *
 * @property examId Exam ID
 *
 */
data class ExamEditFragmentArgs(
  val examId: UUID? = null
) : NavArgs {

  /**
   * Converts this Args class to Bundle instance, so it could be used with Nav methods
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    // UUID is Serializable but not Parcelable, so the second branch is the one taken; a null
    // examId is still written under the key.
    if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
      result.putParcelable("examId", this.examId as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
      result.putSerializable("examId", this.examId as Serializable?)
    }
    return result
  }

  /**
   * Converts this Args class to SavedStateHandle instance, so it could be used with Nav methods
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
      result.set("examId", this.examId as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
      result.set("examId", this.examId as Serializable?)
    }
    return result
  }

  override fun toString(): String {
    return "ExamEditFragmentArgs(examId=${examId})"
  }

  companion object {
    /**
     * Creates `ExamEditFragmentArgs` from a `Bundle`
     *
     * @param bundle Bundle to read values from
     *
     * @return new instance of `ExamEditFragmentArgs` read from Bundle
     */
    @JvmStatic
    fun fromBundle(bundle: Bundle): ExamEditFragmentArgs {
      // Set before reading so a serialized value is resolved with this app's class loader.
      bundle.classLoader = ExamEditFragmentArgs::class.java.classLoader
      val __examId : UUID?
      if (bundle.containsKey("examId")) {
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java) ||
            Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          __examId = bundle.get("examId") as UUID?
        } else {
          throw UnsupportedOperationException(UUID::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __examId = null
      }
      return ExamEditFragmentArgs(
          examId = __examId
      )
    }

    /**
     * Creates `ExamEditFragmentArgs` from a `SavedStateHandle`
     *
     * @param savedStateHandle SavedStateHandle to read values from
     *
     * @return new instance of `ExamEditFragmentArgs` read from the given SavedStateHandle
     */
    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ExamEditFragmentArgs {
      val __examId : UUID?
      if (savedStateHandle.contains("examId")) {
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java) ||
            Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          __examId = savedStateHandle.get<UUID?>("examId")
        } else {
          throw UnsupportedOperationException(UUID::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __examId = null
      }
      return ExamEditFragmentArgs(
          examId = __examId
      )
    }
  }
}
