/*
 * Packet carrying the RevisionFormat for a software revision query.
 */
package vet.inpulse.libcomm.core.protocol.capno

data class GetSoftwareRevision(
    val revisionFormat: RevisionFormat
) : RespironicsPacket()
