/*
 * Describes a telemedicine exam request with its group, request and due dates, and flags. It is
 * serialized by Gson, with two fields renamed to snake_case.
 */
package vet.inpulse.incardio.core.entity.exam

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Calendar

class TelemedicineExam(
    @Expose
    val group: String,
    @Expose
    val requestedDate: Calendar,
    @Expose
    val dueDate: Calendar,
    @Expose
    var locked: Boolean = false,
    @Expose
    val urgent: Boolean = false,
    @SerializedName(value = "first_exam")
    @Expose
    val isFirstExamFromClient: Boolean = false,
    @Expose
    val exclusive: Boolean = false,
    @SerializedName(value = "organization_name")
    @Expose
    val organizationName: String = ""
) : Exam() {
    override fun compareTo(other: Exam): Int {
        // Orders exams by due date, earliest first. Comparing against any Exam that is not a
        // TelemedicineExam throws ClassCastException.
        return dueDate.compareTo((other as TelemedicineExam).dueDate)
    }
}
