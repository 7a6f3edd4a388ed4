/*
 * Two directions a list can be sorted in: ascending or descending.
 */
package vet.inpulse.incardio.exams

enum class SortOrder{ ASCENDING, DESCENDING }
