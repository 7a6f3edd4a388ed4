/*
 * Defers delivery of one captured SyncStatus to a MainActivity. run forwards it through
 * SyncStatusCallback for kind 0 and through SyncStatusDrawerCallback for any other kind.
 */
package vet.inpulse.incardio;

import vet.inpulse.incardio.utils.SyncStatus;

public final class SyncStatusRunnable
        implements Runnable {

    public final int kind;
    public final MainActivity activity;
    /**
     * Fixed at construction, so each run call forwards this same reference, and running the object
     * twice delivers it twice.
     */
    public final SyncStatus status;

    public SyncStatusRunnable(MainActivity activity, SyncStatus status, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.status = status;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SyncStatusCallback.Companion.forwardSyncStatus(
                        activity, status);
                break;
            case 1:
            default:
                SyncStatusDrawerCallback.Companion.forwardSyncStatusDrawer(
                        activity, status);
                break;
        }
    }
}
