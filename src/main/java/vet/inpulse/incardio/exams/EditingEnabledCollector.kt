package vet.inpulse.incardio.exams

import kotlinx.coroutines.flow.FlowCollector

/**
 * Enables or disables editing of the exam.
 */
internal fun EditingEnabledCollector(fragment: ExamEditFragment): FlowCollector<Boolean> = FlowCollector { enabled ->
    if (enabled)
        // Every emission applies its state again, including repeats of the same value.
        fragment.enableEditing()
    else
        fragment.disableEditing()
}
