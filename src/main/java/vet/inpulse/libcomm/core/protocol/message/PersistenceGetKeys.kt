/*
 * Field-less singleton message identified only by its PersistenceGetKeys message type.
 */
package vet.inpulse.libcomm.core.protocol.message

data object PersistenceGetKeys : Message(MessageType.PersistenceGetKeys)
