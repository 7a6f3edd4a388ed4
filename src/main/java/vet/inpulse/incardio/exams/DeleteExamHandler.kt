/*
 * Builds the delete-event handler: when contentIfNotHandled yields an exam, that exam is posted as
 * an EntityChanged.Exam deletion and the screen closes.
 */
package vet.inpulse.incardio.exams

import androidx.navigation.fragment.findNavController

import vet.inpulse.incardio.EntityChanged
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.utils.Event

/**
 * Called when an exam has been deleted.
 */
internal fun DeleteExamHandler(fragment: ExamEditFragment): (deleteEvent: Event<Exam?>) -> Unit = { deleted ->
    deleted.contentIfNotHandled?.let { exam ->
        fragment.changesVm.deleted.postValue(Event(EntityChanged.Exam(exam)))

        // This runs after the post, so the deletion event is queued before this screen leaves the
        // back stack.
        fragment.findNavController().popBackStack()
    }
}
