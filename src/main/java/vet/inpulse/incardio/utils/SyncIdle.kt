/*
 * Dataless SyncStatus case; being an object, it is one shared instance.
 */
package vet.inpulse.incardio.utils

object SyncIdle: SyncStatus()
