/*
 * Single instance with no payload that stands for a message of type ReadySendEcg.
 */
package vet.inpulse.libcomm.core.protocol.message

data object ReadySendEcg : Message(MessageType.ReadySendEcg)
