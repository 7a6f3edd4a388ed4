package vet.inpulse.incardio

import android.view.View

/**
 * Listener for an App Update Manager action.
 *
 * @param activity The activity.
 */
internal class UpdateReadyActionListener(private val activity: MainActivity) : View.OnClickListener {
    /**
     * Runs from the update-ready snackbar's install action, so the download has already been
     * reported as ready.
     */
    override fun onClick(v: View) {
        activity.appUpdateManager.completeUpdate()
    }
}
