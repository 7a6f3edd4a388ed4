package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.protocol.message.Connected
import vet.inpulse.libcomm.core.protocol.message.Message

/**
 * Fetches the legacy protocol version.
 *
 * @param interactor [Interactor] instance to use to fetch the information.
 * @param connectMsg Connect message that should be sent to the device to complete the protocol negotiation.
 *
 * @return Legacy protocol version or `null` if the version cannot be retrieved.
 */
internal suspend fun fetchLegacyProtocolVersion(
    interactor: Interactor,

    connectMsg: Message,
): Int? =
    interactor.sendAndWaitForResponse(
        message = connectMsg,

        predicate = ::isConnected,

        retries = 2,

        timeoutMillis = 1_000L,
    )
        .getOrNull()?.let { epoch ->
            val message = epoch.message as Connected
            // Sending connectMsg also completes the negotiation. The Connected cast relies on
            // isConnected, and a failed exchange yields null instead of a version.
            message.legacyProtocolVersion
        }
