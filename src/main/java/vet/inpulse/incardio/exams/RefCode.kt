/*
 * Filter that matches exams whose reference code contains the pattern.
 */
package vet.inpulse.incardio.exams

data class RefCode(override val pattern: String) : ExamFilter(pattern)
