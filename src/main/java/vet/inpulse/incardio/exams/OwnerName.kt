/*
 * Filter that matches exams whose animal owner's name contains the pattern.
 */
package vet.inpulse.incardio.exams

data class OwnerName(override val pattern: String) : ExamFilter(pattern)
