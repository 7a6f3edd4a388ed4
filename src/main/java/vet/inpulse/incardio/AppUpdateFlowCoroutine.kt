/*
 * Picks one in-app update step from a single update-info snapshot and runs it through the
 * activity's update manager. Branches are checked in order, so an update already in progress comes
 * before a downloaded one, and both come before a new offer. Every flow passes 1287 as its request
 * code.
 */
package vet.inpulse.incardio

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

/**
 * Resumes an update already in progress, reports a downloaded update, or starts
 * the immediate flow (priority 5) or the flexible flow for an available update.
 */
class AppUpdateFlowCoroutine(
    private val info: com.google.android.play.core.appupdate.AppUpdateInfo,
    private val mainActivity: MainActivity,
    private val activity: MainActivity,
) {
    fun run() {
        when {
            // Relaunches the immediate flow for an update that is already in progress.
            info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS ->
                mainActivity.appUpdateManager.startUpdateFlowForResult(
                    info,
                    AppUpdateType.IMMEDIATE,
                    activity,
                    1287,
                )

            // A downloaded update only shows the snackbar. No flow is started.
            info.installStatus() == InstallStatus.DOWNLOADED ->
                mainActivity.showUpdateReadySnackbar()

            info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE -> {
                // Only priority exactly 5 with immediate updates allowed takes this branch.
                // Priority 4, for example, falls through to the flexible check.
                if (info.updatePriority() == 5 && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    mainActivity.appUpdateManager.startUpdateFlowForResult(
                        info,
                        AppUpdateType.IMMEDIATE,
                        activity,
                        1287,
                    )
                } else if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    // The listener is registered before the flow starts, so it is already attached
                    // while the flexible update runs.
                    mainActivity.appUpdateManager.registerListener(mainActivity.appUpdateListener)
                    mainActivity.appUpdateManager.startUpdateFlowForResult(
                        info,
                        AppUpdateType.FLEXIBLE,
                        activity,
                        1287,
                    )
                }
            }
        }
    }
}
