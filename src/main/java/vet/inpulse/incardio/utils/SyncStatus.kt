package vet.inpulse.incardio.utils

/*
 * Used to signal the synchronization status
 */
sealed class SyncStatus
