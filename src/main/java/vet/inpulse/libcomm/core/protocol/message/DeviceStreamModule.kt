/*
 * Maps each stream module to its wire type byte and size byte, and fromTypeOrNull turns a received
 * type byte back into a module or null.
 */
package vet.inpulse.libcomm.core.protocol.message

enum class DeviceStreamModule(
    val type: Byte,
    val size: Byte,
) {
    ECG(0x01, 0x02),
    PPG(0x02, 0x01),
    TEMPERATURE(0x03, 0x01);

    companion object {
        fun fromTypeOrNull(type: Byte): DeviceStreamModule? = when (type) {
            ECG.type -> ECG
            PPG.type -> PPG
            TEMPERATURE.type -> TEMPERATURE
            else -> null
        }
    }
}
