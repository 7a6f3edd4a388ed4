package vet.inpulse.core.models.streams

/**
 * Set by StreamDataHeader.status(). The order of the constants is not the order it checks the
 * cases.
 */
enum class StreamDataStatus() {
    LOCAL_ONLY,                  // Record only available on this device and is not synched to the server
    FULLY_SYNCHRONIZED,          // Record available both on this device and the server
    SERVER_ONLY,                 // Record only available on server and not on this device
    NO_DATA_AVAILABLE,           // Record has no data, neither on this device nor on the server
}
