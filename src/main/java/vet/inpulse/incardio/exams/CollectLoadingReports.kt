/*
 * Pipes vm.isLoadingReportList into LoadingReportsCollector; it never returns normally and ends
 * only through cancellation.
 */
package vet.inpulse.incardio.exams

private suspend fun ExamEditFragment.collectLoadingReports(): Nothing =
    vm.isLoadingReportList.collect(LoadingReportsCollector(this))
