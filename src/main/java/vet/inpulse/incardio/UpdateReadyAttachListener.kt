package vet.inpulse.incardio

import android.view.View
import com.google.android.material.snackbar.Snackbar

/** Shows a snackbar saying app update is ready to be applied once [attachedView] has been
 * attached to the window.
 *
 * @param attachedView The view whose attachment to the window triggers the snackbar.
 * @param activity The activity.
 */
class UpdateReadyAttachListener(private val attachedView: View, private val activity: MainActivity) :
    View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // This listener removes itself so a re-attach cannot stack a second indefinite snackbar.
        attachedView.removeOnAttachStateChangeListener(this)
        // The snackbar stays up until it is dismissed or install is tapped.
        Snackbar.make(
            activity.binding.coordinatorLayout,
            R.string.update_is_ready,
            Snackbar.LENGTH_INDEFINITE
        ).setAction(R.string.install, UpdateReadyActionListener(activity)).show()
    }

    override fun onViewDetachedFromWindow(v: View) {}
}
