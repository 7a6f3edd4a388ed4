package vet.inpulse.incardio

import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a snackbar saying the app update is being downloaded once [attachedView] has been
 * attached to the window.
 *
 * @param attachedView The view whose attachment to the window triggers the snackbar.
 * @param activity The activity.
 */
class DownloadingUpdateAttachListener(private val attachedView: View, private val activity: MainActivity) :
    View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // Unregistering first makes the snackbar appear at most once, even if the view is later
        // detached and attached again.
        attachedView.removeOnAttachStateChangeListener(this)
        // The snackbar is anchored to the activity's coordinator layout, not to the attached view.
        Snackbar.make(
            activity.binding.coordinatorLayout,
            R.string.downloading_update,
            Snackbar.LENGTH_SHORT
        ).show()
    }

    override fun onViewDetachedFromWindow(v: View) {}
}
