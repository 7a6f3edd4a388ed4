/*
 * Filter that matches exams whose animal name contains the pattern.
 */
package vet.inpulse.incardio.exams

data class PatientName(override val pattern: String) : ExamFilter(pattern)
