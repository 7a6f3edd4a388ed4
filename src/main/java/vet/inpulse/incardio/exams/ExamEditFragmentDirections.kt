/*
 * Builds the NavDirections values for each navigation action that leaves the exam edit screen. An
 * action with arguments is a data class that pairs a fixed action id with a Bundle assembled from
 * its properties. An action without arguments is an ActionOnlyNavDirections holding just the id.
 * Callers go through the companion factories, which return the NavDirections interface. The
 * private constructor keeps the outer class from being instantiated.
 */
package vet.inpulse.incardio.exams

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import java.io.Serializable
import java.util.UUID

class ExamEditFragmentDirections private constructor() {
  public data class ActionExamEditFragmentToDevicePickerFragment(
    public val examJson: String? = null,
    public val simulated: Boolean = false,
    public val speciesId: Int = 0
  ) : NavDirections {
    /**
     * actionId sits outside the primary constructor, so the data class equals and hashCode compare
     * only examJson, simulated and speciesId.
     */
    public override val actionId: Int = vet.inpulse.incardio.R.id.action_examEditFragment_to_devicePickerFragment

    /**
     * Each read builds a new Bundle, so changing a returned bundle has no effect on later reads.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // A null examJson is still stored under its key, as a null string.
        result.putString("examJson", this.examJson)
        result.putBoolean("simulated", this.simulated)
        result.putInt("speciesId", this.speciesId)
        return result
      }
  }

  public data class ActionExamEditFragmentToChatWebViewActivity(
    public val chatRoom: String,
    public val title: String
  ) : NavDirections {
    public override val actionId: Int = vet.inpulse.incardio.R.id.action_examEditFragment_to_chatWebViewActivity

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("chatRoom", this.chatRoom)
        result.putString("title", this.title)
        return result
      }
  }

  public data class ActionExamEditFragmentToRequestReportFragment(
    public val examId: UUID
  ) : NavDirections {
    public override val actionId: Int = vet.inpulse.incardio.R.id.action_examEditFragment_to_requestReportFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // UUID implements Serializable but not Parcelable, so this check fails and the
        // putSerializable branch below is the one that runs.
        if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
          result.putParcelable("examId", this.examId as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
          result.putSerializable("examId", this.examId as Serializable)
        } else {
          // UUID is Serializable, so this exception is never reached for this argument type.
          throw UnsupportedOperationException(UUID::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public data class ActionExamEditFragmentToVetPickFragment(
    public val pickKey: String
  ) : NavDirections {
    public override val actionId: Int = vet.inpulse.incardio.R.id.action_examEditFragment_to_vetPickFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("pickKey", this.pickKey)
        return result
      }
  }

  public companion object {
    /**
     * These defaults match the data class defaults, so a call with no arguments gives examJson
     * null, simulated false and speciesId 0.
     */
    public fun actionExamEditFragmentToDevicePickerFragment(
      examJson: String? = null,
      simulated: Boolean = false,
      speciesId: Int = 0
    ): NavDirections =
        ActionExamEditFragmentToDevicePickerFragment(examJson, simulated, speciesId)

    public
        fun actionExamEditFragmentToChatWebViewActivity(chatRoom: String, title: String): NavDirections =
        ActionExamEditFragmentToChatWebViewActivity(chatRoom, title)

    /**
     * ActionOnlyNavDirections carries only the action id and supplies an empty argument Bundle.
     */
    public fun actionExamEditFragmentToEstablishmentPickFragment(): NavDirections =
        ActionOnlyNavDirections(vet.inpulse.incardio.R.id.action_examEditFragment_to_establishmentPickFragment)

    public fun actionExamEditFragmentToPatientPickFragment(): NavDirections =
        ActionOnlyNavDirections(vet.inpulse.incardio.R.id.action_examEditFragment_to_patientPickFragment)

    public fun actionExamEditFragmentToPendingDebtDialogFragment(): NavDirections =
        ActionOnlyNavDirections(vet.inpulse.incardio.R.id.action_examEditFragment_to_pendingDebtDialogFragment)

    public fun actionExamEditFragmentToRequestReportFragment(examId: UUID): NavDirections =
        ActionExamEditFragmentToRequestReportFragment(examId)

    /**
     * pickKey is passed through as-is and stored under the "pickKey" bundle key.
     */
    public fun actionExamEditFragmentToVetPickFragment(pickKey: String): NavDirections =
        ActionExamEditFragmentToVetPickFragment(pickKey)
  }
}
