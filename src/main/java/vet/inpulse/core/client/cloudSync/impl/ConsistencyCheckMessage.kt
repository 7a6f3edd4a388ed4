/*
 * Supplies a fixed text through a no-argument function returning a String.
 */
package vet.inpulse.core.client.cloudSync.impl

private object ConsistencyCheckMessage : () -> String {
    override fun invoke(): String {
        return "checking record streams consistency"
    }
}
