/*
 * Message carrying a padIsOn flag under the EcgPadsControl type.
 */
package vet.inpulse.libcomm.core.protocol.message

data class EcgPadsControl(val padIsOn: Boolean): Message(MessageType.EcgPadsControl)
