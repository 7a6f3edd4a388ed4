/*
 * Reasons decoded from NACK error bytes; NoError is what unknown codes produce.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class RespironicsError {
    NoError,
    Bootcode,
    InvalidCommand,
    Checksum,
    Timeout,
    InvalidByteCount,
    InvalidDataByte,
    SystemFaulty,
}
