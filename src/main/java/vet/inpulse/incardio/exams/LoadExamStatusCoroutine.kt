/*
 * Publishes the exam's download status on the model in steps. It first sets Verifying. It then
 * sets Completed if the exam is fully synchronized, DownloadAvailable if waveforms remain to
 * fetch, or NoDataAvailable otherwise.
 */
package vet.inpulse.incardio.exams

import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.exams.ExamEditViewModel.ExamDataDownloadStatus

/**
 * Verifies whether the exam's data is fully synchronized and publishes the
 * resulting download status.
 */
internal class LoadExamStatusCoroutine(
    private val model: ExamEditViewModel,
    private val exam: Exam
) {
    operator fun invoke() {
        // Set before the checks, so a throwing check never leaves the earlier status.
        model.examDataDownloadStatus.value = ExamDataDownloadStatus.Verifying
        try {
            if (model.isExamFullySynchronized(exam)) {
                model.examDataDownloadStatus.value = ExamDataDownloadStatus.Completed
            } else {
                // Reached only when synchronization is incomplete.
                val waveformsToDownload = model.examWaveformsToDownload(exam)
                if (waveformsToDownload.isNotEmpty()) {
                    model.examDataDownloadStatus.value = ExamDataDownloadStatus.DownloadAvailable
                } else {
                    model.examDataDownloadStatus.value = ExamDataDownloadStatus.NoDataAvailable
                }
            }
        } catch (e: Exception) {
            // The status is updated before logging, and the exception is kept in Error.
            model.examDataDownloadStatus.value = ExamDataDownloadStatus.Error(e)
            model.logger.e(e) { "Exam status synchronization loading failure." }
        }
    }
}
