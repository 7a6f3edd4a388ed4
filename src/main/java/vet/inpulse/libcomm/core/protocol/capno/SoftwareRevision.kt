/*
 * Packet pairing a RevisionFormat with its revision text, compared by value.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class SoftwareRevision(val revisionFormat: RevisionFormat, val revision: String) : RespironicsPacket() {}
