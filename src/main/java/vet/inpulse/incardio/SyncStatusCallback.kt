/*
 * Reposts each sync status through the activity's handler before updating the activity. A null
 * status throws at the !! once the posted task runs.
 */
package vet.inpulse.incardio

import vet.inpulse.incardio.utils.SyncStatus

class SyncStatusCallback(
    private val mainActivity: MainActivity,
) : (SyncStatus?) -> Unit {
    override fun invoke(status: SyncStatus?) {
        mainActivity.handler.post {
            forwardSyncStatus(mainActivity, status)
        }
    }

    companion object {
        fun forwardSyncStatus(mainActivity: MainActivity, status: SyncStatus?) =
            mainActivity.onSyncStatusUpdate(status!!)
    }
}
