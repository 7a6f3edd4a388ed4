package vet.inpulse.libcomm.core.protocol

/**
 * IllegalStateException subtype carrying a message and an optional cause.
 */
class UnknownDeviceException(
    message: String,
    cause: Throwable? = null,
) : IllegalStateException(
    message,
    cause
)
