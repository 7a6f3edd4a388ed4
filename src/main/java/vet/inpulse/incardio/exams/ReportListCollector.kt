/*
 * Passes each emitted map of reports to strings straight to the fragment's updateReportList.
 */
package vet.inpulse.incardio.exams

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.incardio.core.entity.exam.RemoteReport

internal class ReportListCollector(
    private val fragment: ExamEditFragment,
) : FlowCollector<Map<RemoteReport, String>> {
    override suspend fun emit(value: Map<RemoteReport, String>) {
        fragment.updateReportList(value)
    }
}
