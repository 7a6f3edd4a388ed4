/*
 * Command message that carries an EcgGain and is tagged MessageType.SetEcgGain.
 */
package vet.inpulse.libcomm.core.protocol.message

public data class SetEcgGain(val ecgGain: EcgGain) : Message(MessageType.SetEcgGain)
