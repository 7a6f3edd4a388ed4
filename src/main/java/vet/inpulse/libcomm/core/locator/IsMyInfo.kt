/*
 * Exposes a shared suspend predicate that returns true only for MyInfo messages. It is backed by a
 * single instance of a private validator class.
 */
package vet.inpulse.libcomm.core.locator

import vet.inpulse.libcomm.core.protocol.message.Message
import vet.inpulse.libcomm.core.protocol.message.MyInfo

internal val isMyInfo: suspend (Message) -> Boolean = IsMyInfoValidator()

/**
 * Accepts only [MyInfo] messages.
 */
private class IsMyInfoValidator : suspend (Message) -> Boolean {
    override suspend fun invoke(message: Message): Boolean = message is MyInfo
}
