/*
 * Units a CO2 value can be reported in, each with its byte code.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class CO2Unit(val byte: Byte) {
    mmHg(0),
    KPa(1),
    percent(2)
}
