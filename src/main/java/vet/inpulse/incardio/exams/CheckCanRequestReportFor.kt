package vet.inpulse.incardio.exams

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import vet.inpulse.incardio.core.entity.exam.Exam

/**
 * Checks if a remote report can be requested by querying the API
 * for the telemedicine centers of the organization.
 *
 * @param currentExam
 * The exam for which a remote report is checked.
 */
internal suspend fun checkCanRequestReportFor(
    currentExam: Exam,
    model: ExamEditViewModel
): ExamEditViewModel.CanRequestReport {
    // Get requested group ids
    val requestedGroups = currentExam.remoteReportList.map {
        it.idGroup
    }.toSet()

    return try {
        // Get received group ids
        val receivedGroups = withContext(Dispatchers.IO) {
            model.communicator.getGroupsFromOrganization()
        }.map { telemedicineCenter ->
            telemedicineCenter.id
        }.toSet()

        // Requested {A,B} and received {A} gives HasRequestedForAllCentersAlready; received {A,C}
        // gives Yes. An empty received set also counts as already requested.
        if (requestedGroups.containsAll(receivedGroups))
            ExamEditViewModel.CanRequestReport.HasRequestedForAllCentersAlready
        else
            ExamEditViewModel.CanRequestReport.Yes
    } catch (err: CancellationException) {
        throw err
    } catch (err: Exception) {
        // Any other exception, not only I/O ones, is reported as NetworkError.
        ExamEditViewModel.CanRequestReport.NetworkError(err)
    }
}
