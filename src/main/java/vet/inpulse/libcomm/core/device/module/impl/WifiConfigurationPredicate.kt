/*
 * Matches a message exactly when it is a WifiConfigurationMessage, including subclasses, as a
 * suspending function object usable as a predicate.
 */
package vet.inpulse.libcomm.core.device.module.impl

import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.WifiConfigurationMessage

internal class WifiConfigurationPredicate : suspend (Message) -> Boolean {

    override suspend fun invoke(message: Message): Boolean {
        return message is WifiConfigurationMessage
    }

}
