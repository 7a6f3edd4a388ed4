package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MyMac

/**
 * A suspending predicate intended to be used with
 * [vet.inpulse.libcomm.core.io.interactor.Interactor.sendAndWaitForResponse] to get the response for
 * [vet.inpulse.libcomm.core.protocol.message.GetMac].
 */
internal suspend fun isMyMac(message: Message): Boolean = message is MyMac
