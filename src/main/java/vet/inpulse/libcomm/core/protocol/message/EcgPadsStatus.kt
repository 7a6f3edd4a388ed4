/*
 * Message carrying a padIsOn flag under the EcgPadsStatus type.
 */
package vet.inpulse.libcomm.core.protocol.message

data class EcgPadsStatus(val padIsOn: Boolean): Message(MessageType.EcgPadsStatus)
