/*
 * Message opening an update with the new version number, the total size and a parallel flag.
 */
package vet.inpulse.libcomm.core.protocol.message

data class OtaStart(val newVersionNumber: Int, val totalSize: Int, val parallel: Boolean) : Message(MessageType.OtaStart)
