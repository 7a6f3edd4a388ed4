/*
 * Emits the packets of a CapnoData message one at a time, in the order they are stored.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

import vet.inpulse.libcomm.core.protocol.capno.RespironicsPacket
import vet.inpulse.libcomm.core.protocol.message.CapnoData

private suspend fun CapnoData.packetFlow(): Flow<RespironicsPacket> = data.asFlow()
