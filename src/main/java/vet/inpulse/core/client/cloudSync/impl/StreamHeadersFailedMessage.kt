/*
 * Supplies a constant failure text through a no-argument String function.
 */
package vet.inpulse.core.client.cloudSync.impl

private object StreamHeadersFailedMessage : () -> String {
    override fun invoke(): String {
        return "Failed to synchronize stream headers"
    }
}
