/*
 * A fixed, argument-free log text marking the start of a sync.
 */
package vet.inpulse.core.client.cloudSync.impl

internal object SyncStartedMessage : () -> String {
    override fun invoke(): String {
        return "Sync started. Calculating what to synchronize"
    }
}
