/*
 * Gives each DNS record class its numeric value, for example IN as 1 and ANY as 255.
 */
package vet.inpulse.libcomm.core.mdns

enum class DnsClass(val value: Int) {
    IN(0b01),
    CS(0b10),
    CH(0b11),
    HS(0b100),
    ANY(0b11111111),
}
