/*
 * Singleton command with no payload, tagged MessageType.StopNibp; every use shares one instance.
 */
package vet.inpulse.libcomm.core.protocol.message

public data object StopNibp: Message(MessageType.StopNibp)
