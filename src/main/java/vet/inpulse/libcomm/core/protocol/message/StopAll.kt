/*
 * Singleton command with no payload, tagged MessageType.StopAll; every use shares one instance.
 */
package vet.inpulse.libcomm.core.protocol.message

public data object StopAll : Message(MessageType.StopAll)
