/*
 * Maps each zero gas type to its byte code, 0x00 or 0x01.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class ZeroGas(val byte: Byte) {
    N2(0x00),
    Ambient(0x01)
}
