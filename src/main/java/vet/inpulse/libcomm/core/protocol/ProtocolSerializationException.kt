/*
 * Error raised when a Protocol cannot write a given Message.
 */
package vet.inpulse.libcomm.core.protocol

class ProtocolSerializationException(
    message: String,
    cause: Throwable? = null
) : Exception(
    message,
    cause
)
