/*
 * Wraps a transmission failure's cause and names the failed message's type.
 */
package vet.inpulse.libcomm.core.io.interactor

import vet.inpulse.libcomm.core.protocol.message.Message

class InteractionError(
    message: Message,
    cause: Throwable
) : Exception("Error while transmitting message of type ${message.type}", cause)
