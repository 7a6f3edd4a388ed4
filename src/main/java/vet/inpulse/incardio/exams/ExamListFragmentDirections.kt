/*
 * Builds the navigation action from the exam list to the exam edit screen and packs an optional
 * exam id into its argument bundle.
 */
package vet.inpulse.incardio.exams

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import java.io.Serializable
import java.util.UUID

import vet.inpulse.incardio.R

class ExamListFragmentDirections private constructor() {
    data class ActionExamListFragmentToExamEditFragment(
        val examId: UUID? = null
    ) : NavDirections {
        override val actionId: Int = R.id.action_examListFragment_to_examEditFragment

        override val arguments: Bundle
            @Suppress("CAST_NEVER_SUCCEEDS")
            get() {
                val result = Bundle()
                // java.util.UUID implements Serializable but not Parcelable, so the second branch
                // runs and examId, null included, is stored under the key examId.
                if (Parcelable::class.java.isAssignableFrom(UUID::class.java)) {
                    result.putParcelable("examId", this.examId as Parcelable?)
                } else if (Serializable::class.java.isAssignableFrom(UUID::class.java)) {
                    result.putSerializable("examId", this.examId as Serializable?)
                }
                return result
            }
    }

    companion object {
        /**
         * Omitting the argument leaves examId null in the bundle.
         */
        fun actionExamListFragmentToExamEditFragment(examId: UUID? = null):
                NavDirections = ActionExamListFragmentToExamEditFragment(examId)
    }
}
