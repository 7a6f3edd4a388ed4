/*
 * Enum of balance gas choices, each paired with one distinct byte code.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class BalanceGas(
    val byte: Byte
) {
    Ambient(0x00),
    N2O(0x01),
    Helium(0x02)
}
