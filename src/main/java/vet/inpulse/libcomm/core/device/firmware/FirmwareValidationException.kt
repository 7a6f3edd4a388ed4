/*
 * Exception type that carries a message and an optional underlying cause.
 */
package vet.inpulse.libcomm.core.device.firmware

class FirmwareValidationException(
    message: String, cause: Throwable? = null
) : Exception(message, cause)
