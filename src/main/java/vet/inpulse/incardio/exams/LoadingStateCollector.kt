/*
 * Reacts to each loading flag: true shows the progress indicator and hides the FAB, false reverses
 * that and reveals the content with a circular animation.
 */
package vet.inpulse.incardio.exams

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.android.utils.circularRevealFromCenter

internal class LoadingStateCollector(private val fragment: ExamEditFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.logger.v(LoadingLogMessage(value))
        if (value) {
            fragment.binding.loading.show()
            fragment.binding.fab.hide()
        } else {
            fragment.binding.loading.hide()

            fragment.binding.fab.show()
            // Content is made visible before the reveal animation starts, so the animation runs on
            // a shown view.
            fragment.binding.content.visibility = View.VISIBLE
            circularRevealFromCenter(fragment.binding.content).start()
        }
    }
}
