/*
 * Builds the text only when invoked; for example, "capno" gives "capno - initializing polling".
 */
package vet.inpulse.libcomm.core.device.module.impl

private class PollingInitializingMessage(
    private val pollingName: String,
) : () -> String {
    override fun invoke(): String = pollingName + " - initializing polling"
}
