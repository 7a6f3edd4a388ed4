/*
 * A singleton function object that always returns the fixed crash message text.
 */
package vet.inpulse.core.client.cloudSync.impl

internal object SynchronizationCrashedMessage : () -> String {
    override fun invoke() = "synchronization crashed"
}
