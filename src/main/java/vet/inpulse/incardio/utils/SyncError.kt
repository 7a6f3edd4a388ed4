/*
 * Failure case of SyncStatus, carrying the throwable that ended the sync.
 */
package vet.inpulse.incardio.utils

data class SyncError(val throwable: Throwable): SyncStatus()
