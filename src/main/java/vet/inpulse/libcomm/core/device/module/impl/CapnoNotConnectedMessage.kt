package vet.inpulse.libcomm.core.device.module.impl

import formatting.ErrorMessageFormatter

/**
 * The message text is built only when invoked, not at construction.
 */
private class CapnoNotConnectedMessage(
    private val pollingName: String
) : () -> String {

    override fun invoke(): String {
        return ErrorMessageFormatter.format(
            pollingName,
            " has not established connection with capno. Setting NotConnected"
        )
    }

}
