/*
 * Base for the exam sort choices, and each subtype carries an ascending or descending order.
 */
package vet.inpulse.incardio.exams

sealed class ExamSorter (open val order: SortOrder)
