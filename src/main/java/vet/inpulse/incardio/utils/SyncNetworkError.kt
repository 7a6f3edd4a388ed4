/*
 * Dataless SyncStatus case, apart from SyncError, which carries a throwable.
 */
package vet.inpulse.incardio.utils

object SyncNetworkError: SyncStatus()
