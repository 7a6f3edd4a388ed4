/*
 * Feeds vm.examDataDownloadStatus into DownloadStatusCollector and suspends until the collecting
 * coroutine is cancelled.
 */
package vet.inpulse.incardio.exams

private suspend fun ExamEditFragment.collectDownloadStatus(): Nothing =
    vm.examDataDownloadStatus.collect(DownloadStatusCollector(this))
