/*
 * Maps each sensor sleep mode to its byte code, 0x00 to 0x02.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class SleepMode(val byte: Byte) {
    Normal(0x00),
    MaintainHeaters(0x01),
    PowerSaving(0x02)
}
