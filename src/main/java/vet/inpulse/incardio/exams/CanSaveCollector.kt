package vet.inpulse.incardio.exams

import kotlinx.coroutines.flow.FlowCollector

/**
 * Called when it's possible to save or delete
 *
 * @see [ExamEditFragment.canSaveOrDelete]
 */
internal fun CanSaveCollector(fragment: ExamEditFragment): FlowCollector<Boolean> = FlowCollector { canSave ->
    fragment.canSaveOrDelete = canSave
    // The flag is set first so that the rebuilt menu reads the new value.
    fragment.requireActivity().invalidateOptionsMenu()
}
