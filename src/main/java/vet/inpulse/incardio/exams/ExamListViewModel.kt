/*
 * Loads every exam that examDb.listAllExams returns as a one-shot flow. It keeps the exams whose
 * reference code, owner name or patient name contains the filter pattern, and orders them by date
 * or by reference code in either direction. FilteredListViewModel receives these lambdas and
 * decides when each one runs.
 */
package vet.inpulse.incardio.exams

import kotlinx.coroutines.flow.flow
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.utils.FilteredListViewModel
import vet.inpulse.incardio.utils.containsNormalized

/**
 * The starting view searches all three fields with an empty pattern, so nothing is hidden, and
 * shows the newest exams first.
 */
class ExamListViewModel : FilteredListViewModel<Exam, ExamFilter, ExamSorter, Void?>(
    defaultFilter = All(""),
    defaultSorter = DateSort(order = SortOrder.DESCENDING),
    itemLoader = { _, viewModel, _ ->
        flow {
            // The whole list is fetched and emitted once, and this flow emits nothing after it.
            val data = viewModel.examDb.listAllExams()
            emit(data)
        }
    },
    itemFilter = { filter, data ->
        when {
            // An empty pattern matches every exam, whatever the filter subtype.
            filter.pattern == "" -> true
            else -> {
                // A null field or a null animal counts as no match, and All matches when any one
                // of the three fields contains the pattern.
                when (filter) {
                    is RefCode -> data.refCode
                        ?.containsNormalized(filter.pattern)
                        ?: false

                    is OwnerName -> data.animal?.owner?.name
                        ?.containsNormalized(filter.pattern)
                        ?: false

                    is PatientName -> data.animal?.name
                        ?.containsNormalized(filter.pattern)
                        ?: false

                    is All -> data.refCode?.containsNormalized(filter.pattern)  == true ||
                            data.animal?.owner?.name?.containsNormalized(filter.pattern) == true ||
                            data.animal?.name?.containsNormalized(filter.pattern) == true
                }
            }
        }
    },
    itemSorter = { sorter, data ->
        when (sorter) {
            is DateSort -> when (sorter.order) {
                // Exams are compared by epoch milliseconds, so entries with the same instant keep
                // their loaded order because the sort is stable.
                SortOrder.ASCENDING -> data.sortedBy { it.date.timeInMillis }
                SortOrder.DESCENDING -> data.sortedByDescending { it.date.timeInMillis }
            }

            is RefCodeSort -> when (sorter.order) {
                // refCode is nullable, and Kotlin sorts null first when ascending and last when
                // descending.
                SortOrder.ASCENDING -> data.sortedBy { it.refCode }
                SortOrder.DESCENDING -> data.sortedByDescending { it.refCode }
            }
        }
    }
)
