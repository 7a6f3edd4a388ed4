/*
 * Returns the host activity's ViewModelStore, so view models kept there are scoped to the
 * activity.
 */
package vet.inpulse.incardio.exams

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityStoreSupplier(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
