/*
 * Reacts to each navigation change. It toggles the speed dial and swipe refresh, logs a
 * screen-view analytics event, and hides the keyboard. Whether a destination counts as top level
 * depends only on the activity's set of destination ids.
 */
package vet.inpulse.incardio

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavDestination

import com.google.firebase.analytics.FirebaseAnalytics

import vet.inpulse.incardio.utils.hideKeyboard

class TopLevelDestinationListener(
    private val mainActivity: MainActivity,
) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?,
    ) {
        // Top-level destinations show the speed dial and allow swipe refresh
        val showFab = mainActivity.topLevelDestinationIds.contains(destination.id)
        if (showFab) {
            mainActivity.binding.speedDial.show()
            // This guard logs and enables only when refresh is currently off. Moving between
            // top-level screens therefore logs nothing.
            if (!mainActivity.binding.swipeRefresh.isEnabled) {
                mainActivity.logger.v(EnableSwipeRefreshLog)
                mainActivity.binding.swipeRefresh.isEnabled = true
            }
        } else {
            // Unlike the enable branch, this path is unguarded and logs on every non-top-level
            // destination.
            mainActivity.binding.speedDial.hide()
            mainActivity.logger.v(DisableSwipeRefreshLog)
            mainActivity.binding.swipeRefresh.isEnabled = false
            // Also resets the refreshing state, so a refresh started on a top-level screen is not
            // left active.
            mainActivity.binding.swipeRefresh.isRefreshing = false
        }

        // Logged for every destination, top-level or not, with the destination label (or id) as
        // name and navigatorName as class.
        mainActivity.analytics.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to (destination.label?.toString() ?: destination.id.toString()),
                FirebaseAnalytics.Param.SCREEN_CLASS to destination.navigatorName,
            ),
        )

        // Runs on every destination change, after the UI and analytics updates.
        mainActivity.hideKeyboard()
    }
}
