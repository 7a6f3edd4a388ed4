/*
 * Collects service states, logs each one, and then drives the activity's UI for that state. Every
 * state except Idle clears the unresponsive indicator and the recording flag. Locating and
 * Connecting then open a popup. Acquiring dismisses the progress dialog and then calls
 * handleAcquiring. Error only dismisses the dialog.
 */
package vet.inpulse.incardio.acquisition

import kotlinx.coroutines.flow.FlowCollector

internal class ServiceStateCollector(val activity: AcquisitionActivity) :
    FlowCollector<ServiceState> {

    override suspend fun emit(value: ServiceState) {
        // The message is passed as a function object whose text is the state's string form.
        activity.logger.v(
            ServiceStateLog(value)
        )

        // Idle makes no change to the UI.
        when (value) {
            is ServiceState.Idle -> Unit
            is ServiceState.Locating -> {
                activity.showUnresponsive(false)
                activity.setRecording(false)
                activity.showLocatingPopup()
            }
            is ServiceState.Connecting -> {
                activity.showUnresponsive(false)
                activity.setRecording(false)
                activity.showConnectingPopup(value.device)
            }
            is ServiceState.Acquiring -> {
                activity.dismissProgressDialog()
                activity.showUnresponsive(false)
                activity.setRecording(false)
                activity.handleAcquiring()
            }
            is ServiceState.Error -> {
                // remove current popup
                activity.dismissProgressDialog()
                activity.showUnresponsive(false)
                activity.setRecording(false)
                return
            }
        }
    }
}
