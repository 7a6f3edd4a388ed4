/*
 * Produces, when invoked, a message saying the named poller has no capno connection and is setting
 * NotConnected.
 */
package vet.inpulse.libcomm.core.device.module.impl

private class CapnoNotConnectedMessage(
    private val pollingName: String
) : () -> String {

    override fun invoke(): String {
        return pollingName +
            " has not established connection with capno. Setting NotConnected"
    }

}
