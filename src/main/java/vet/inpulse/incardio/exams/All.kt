/*
 * An ExamFilter subtype holding one pattern, which also goes to ExamFilter's constructor; equality
 * compares that pattern.
 */
package vet.inpulse.incardio.exams

data class All(override val pattern: String): ExamFilter(pattern)
