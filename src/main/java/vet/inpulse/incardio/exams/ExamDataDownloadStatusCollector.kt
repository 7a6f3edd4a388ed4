/*
 * Mirrors a collected download-status flow into the view model, where each emitted status replaces
 * the value of examDataDownloadStatus.
 */
package vet.inpulse.incardio.exams

import kotlinx.coroutines.flow.FlowCollector

internal class ExamDataDownloadStatusCollector(
    private val model: ExamEditViewModel
) : FlowCollector<ExamEditViewModel.ExamDataDownloadStatus> {
    override suspend fun emit(value: ExamEditViewModel.ExamDataDownloadStatus) {
        model.examDataDownloadStatus.value = value
    }
}
