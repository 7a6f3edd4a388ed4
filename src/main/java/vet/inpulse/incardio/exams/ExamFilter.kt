/*
 * Base of a closed filter hierarchy whose subclasses each expose a pattern string.
 */
package vet.inpulse.incardio.exams

sealed class ExamFilter(open val pattern: String)
