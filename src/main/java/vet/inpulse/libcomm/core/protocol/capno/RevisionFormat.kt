/*
 * Maps each software revision format to its byte code; declaration order differs from byte order.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class RevisionFormat(val byte: Byte) {
    Invalid(0x4),
    FullSoftware(0x00),
    Bootcode(0x02)
}
