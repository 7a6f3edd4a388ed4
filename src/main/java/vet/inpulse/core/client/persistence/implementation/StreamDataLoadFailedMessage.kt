/*
 * A single shared instance that supplies fixed text with no header.
 */
package vet.inpulse.core.client.persistence.implementation

internal object StreamDataLoadFailedMessage : () -> String {
    override fun invoke(): String = "failed to load all stream data from record"
}
