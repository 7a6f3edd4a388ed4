/*
 * Single instance with no payload that stands for a message of type PrepareSendEcg.
 */
package vet.inpulse.libcomm.core.protocol.message

data object PrepareSendEcg : Message(MessageType.PrepareSendEcg)
