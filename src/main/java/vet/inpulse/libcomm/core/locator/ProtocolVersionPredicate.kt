package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.protocol.message.Connected
import vet.inpulse.libcomm.core.protocol.message.Message

/**
 * A suspending predicate intended to be used with [vet.inpulse.libcomm.core.io.interactor.Interactor.sendAndWaitForResponse] to
 * get the [Connected] response for a connect message.
 */
internal suspend fun isConnected(message: Message): Boolean = message is Connected
