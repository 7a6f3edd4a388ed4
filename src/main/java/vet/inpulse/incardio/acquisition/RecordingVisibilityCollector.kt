/*
 * Shows or hides the recording controls (timer row, record button background and last-10 button)
 * as one group. A true value hides all three and false shows them.
 */
package vet.inpulse.incardio.acquisition

import android.view.View

import kotlinx.coroutines.flow.FlowCollector

internal class RecordingVisibilityCollector(private val activity: AcquisitionActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The views change together, so the three controls are never partly visible.
        if (value) {
            activity.binding.recTimeLayout.visibility = View.GONE
            activity.binding.recButtonBackground.visibility = View.GONE
            activity.binding.last10Button.visibility = View.GONE
        } else {
            activity.binding.recTimeLayout.visibility = View.VISIBLE
            activity.binding.recButtonBackground.visibility = View.VISIBLE
            activity.binding.last10Button.visibility = View.VISIBLE
        }
    }
}
