/*
 * ECG channels, each owning one bit of the lead-off mask, from RA at bit 0 to V6 at bit 8.
 */
package vet.inpulse.libcomm.core.device.data

enum class EcgChannel(val leadOffBitMask: Int) {
    RA(0b000000001),
    LA(0b000000010),
    LL(0b000000100),
    V1(0b000001000),
    V2(0b000010000),
    V3(0b000100000),
    V4(0b001000000),
    V5(0b010000000),
    V6(0b100000000),
}
