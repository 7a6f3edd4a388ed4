/*
 * Supplies a fixed log message saying that a getInfo request is being sent.
 */
package vet.inpulse.libcomm.core.locator

internal object CollectInfoSendingGetInfoLog : (() -> String) {
    override fun invoke() = "sending getInfo"
}
