/*
 * An ExamSorter subtype holding one sort order, which also goes to ExamSorter's constructor;
 * equality compares that order.
 */
package vet.inpulse.incardio.exams

data class DateSort(override val order: SortOrder): ExamSorter(order)
