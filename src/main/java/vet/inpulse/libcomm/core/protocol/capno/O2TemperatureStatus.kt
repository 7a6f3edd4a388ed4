package vet.inpulse.libcomm.core.protocol.capno

/**
 * ## O2 Temperature Status (Honeywell O2Cel<sup>&reg;</sup> Sensor Only)
 */
enum class O2TemperatureStatus {
    /**
     * Codes 0 to 3 of BYTE 2 bits 6:5, in this order.
     */
    StableAtOperationTemperature,
    BelowOperationTemperature,
    AboveOperationTemperature,
    TemperatureUnstable,
}
