/*
 * Collects recorded exams and sets the view model's examId when a recorded exam's id equals the
 * examId in saved state. Each emission is logged first. A null exam id never matches, even when no
 * id is saved.
 */
package vet.inpulse.incardio.exams

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.incardio.core.entity.exam.Exam

internal class ExamRecordedCollector(
    private val model: ExamEditViewModel
) : FlowCollector<Exam> {
    override suspend fun emit(value: Exam) {
        val ourId = model.state.get<UUID>("examId")
        model.logger.d(ExamRecordedFlowLog(ourId, value))

        // Only react to recorded exams matching the id held in the saved state
        if (value.id != null && value.id == ourId) {
            // The assignment runs on the Main dispatcher rather than in the collector's own
            // context.
            withContext(Dispatchers.Main) {
                model.examId = value.id
            }
        }
    }
}
