/*
 * A fixed, argument-free log text for a failed stream file download.
 */
package vet.inpulse.core.client.cloudSync.impl

internal object DownloadStreamFileFailedMessage : () -> String {
    override fun invoke(): String {
        return "Failed to download stream file"
    }
}
