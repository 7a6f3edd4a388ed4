package vet.inpulse.libcomm.core.io.engine

import java.io.IOException
import vet.inpulse.libcomm.core.protocol.message.MessageType

/**
 * From Client View point, "onMessageReceived" will be called to proceed a Outgoing message, and "onMessageSent" will be called to proceed an Incoming message
 */
interface CommunicationInterceptor {
    @Throws(IOException::class)
    fun onMessageReceived(messageType: MessageType, data: ByteArray) {}

    @Throws(IOException::class)
    fun onMessageSent(messageType: MessageType, data: ByteArray) {}
}
