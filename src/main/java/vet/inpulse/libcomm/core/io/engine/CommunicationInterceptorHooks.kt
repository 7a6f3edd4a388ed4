/*
 * Gives the engine fixed points for reporting outgoing and incoming messages, with their type and
 * raw bytes, to an interceptor that may be null. The relay methods pass their arguments unchanged
 * to the matching notify method.
 */
package vet.inpulse.libcomm.core.io.engine

import vet.inpulse.libcomm.core.protocol.message.MessageType

object CommunicationInterceptorHooks {

    fun notifyOutgoing(interceptor: CommunicationInterceptor?, messageType: MessageType,
                            data: ByteArray) {
        // Nothing to do here.
    }

    fun notifyIncoming(interceptor: CommunicationInterceptor?, messageType: MessageType,
                            data: ByteArray) {
        // Nothing to do here.
    }

    fun relayOutgoing(interceptor: CommunicationInterceptor?, messageType: MessageType,
                           data: ByteArray) = notifyOutgoing(interceptor, messageType, data)

    fun relayIncoming(interceptor: CommunicationInterceptor?, messageType: MessageType,
                           data: ByteArray) = notifyIncoming(interceptor, messageType, data)
}
