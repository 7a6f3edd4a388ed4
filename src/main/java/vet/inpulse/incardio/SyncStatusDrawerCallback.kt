/*
 * Reposts each sync status through the activity's handler to the drawer update. Unlike the other
 * sync callback, this one passes a null status through unchanged.
 */
package vet.inpulse.incardio

import vet.inpulse.incardio.utils.SyncStatus

class SyncStatusDrawerCallback(
    private val mainActivity: MainActivity,
) : (SyncStatus?) -> Unit {
    override fun invoke(status: SyncStatus?) {
        mainActivity.handler.post {
            forwardSyncStatusDrawer(mainActivity, status)
        }
    }

    companion object {
        fun forwardSyncStatusDrawer(mainActivity: MainActivity, status: SyncStatus?) =
            mainActivity.onSyncStatusDrawer(status)
    }
}
