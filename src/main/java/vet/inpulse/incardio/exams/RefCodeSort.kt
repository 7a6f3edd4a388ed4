/*
 * Sorts exams by reference code, and null codes come first when ascending.
 */
package vet.inpulse.incardio.exams

data class RefCodeSort(override val order: SortOrder) : ExamSorter(order)
