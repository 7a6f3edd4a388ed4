/*
 * A fixed, argument-free log text for a failed stream file sync.
 */
package vet.inpulse.core.client.cloudSync.impl

internal object FailedToSyncStreamFilesMessage : () -> String {
    override fun invoke(): String {
        return "failed to sync stream files"
    }
}
