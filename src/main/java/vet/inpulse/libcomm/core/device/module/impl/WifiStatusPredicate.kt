/*
 * Suspending predicate that accepts a message only when it is a WifiStatusMessage or a subtype of
 * it.
 */
package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.WifiStatusMessage

internal class WifiStatusPredicate : suspend (Message) -> Boolean {

    override suspend fun invoke(message: Message): Boolean {
        return message is WifiStatusMessage
    }

}
