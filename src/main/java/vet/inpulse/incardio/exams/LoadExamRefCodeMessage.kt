/*
 * Supplies a string with the exam's refCode, read at invoke time.
 */
package vet.inpulse.incardio.exams

import vet.inpulse.incardio.core.entity.exam.Exam

internal class LoadExamRefCodeMessage(private val exam: Exam) : () -> Any? {
    override fun invoke() = "wtffff: ${exam.refCode}"
}
