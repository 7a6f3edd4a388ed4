/*
 * Fills in defaults for SyncManager.synchronizeDatabase's two boolean flags from a bit mask, then
 * returns the Flow that call produces.
 */
package vet.inpulse.core.client.cloudSync;

import kotlinx.coroutines.flow.Flow;

public abstract class SyncManagerKt2 {
    /**
     * Bit 1 defaults z and bit 2 defaults z2, so mask 3 calls synchronizeDatabase(true, false).
     */
    public static Flow synchronizeDatabase$default(SyncManager example, boolean z, boolean z2, int i, Object obj) {
        // Any non-null marker aborts with UnsupportedOperationException before defaults are
        // applied.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: synchronizeDatabase");
        }
        if ((i & 1) != 0) {
            z = true;
        }
        if ((i & 2) != 0) {
            z2 = false;
        }
        return example.synchronizeDatabase(z, z2);
    }
}
