/*
 * Singleton command with no payload, tagged MessageType.StartTemp; every use shares one instance.
 */
package vet.inpulse.libcomm.core.protocol.message

public data object StartTemp: Message(MessageType.StartTemp)
