/*
 * Error for input a Protocol cannot parse, with an optional cause.
 */
package vet.inpulse.libcomm.core.protocol

class ProtocolParseException(
    message: String,
    cause: Throwable? = null,
): Exception(
    message,
    cause
)
