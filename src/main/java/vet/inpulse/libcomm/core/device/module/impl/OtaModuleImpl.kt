/*
 * Runs an over-the-air firmware update and reports progress as a cold Flow of OtaStatus values.
 * flashFirmwareOta validates the image, sends OtaStart, streams the file through
 * loadAndSendChunksToDevice, then sends OtaCommit, or OtaAbort when a chunk is refused. Each chunk
 * goes out through sendChunkAndWaitForAck, which uses the interactor to match the OtaAckChunk
 * reply for that sequence number. The device must acknowledge the start before any chunk is sent,
 * and the commit is sent only after every chunk has been processed without error.
 */
package vet.inpulse.libcomm.core.device.module.impl

import java.io.File
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.toList
import okio.Source
import okio.source
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.firmware.FirmwareValidationResult
import vet.inpulse.libcomm.core.device.firmware.OtaChunkGenerator
import vet.inpulse.libcomm.core.device.firmware.OtaStatus
import vet.inpulse.libcomm.core.device.firmware.validateEsp32Firmware
import vet.inpulse.libcomm.core.device.module.OtaModule
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.protocol.message.OtaAbort
import vet.inpulse.libcomm.core.protocol.message.OtaAckChunk
import vet.inpulse.libcomm.core.protocol.message.OtaChunk
import vet.inpulse.libcomm.core.protocol.message.OtaCommit
import vet.inpulse.libcomm.core.protocol.message.OtaStart

/**
 * chunkSize is the byte length used both to split the file and to compute progress.
 * supportsParallel is sent to the device in OtaStart and also sets the chunk concurrency and retry
 * count.
 */
class OtaModuleImpl (
    val interactor: Interactor,
    private val chunkSize: Int,
    val supportsParallel: Boolean
) : OtaModule {

    override fun flashFirmwareOta(
        firmwareFile: File,
        versionNumber: Int,
        deviceType: DeviceType
    ): Flow<OtaStatus> {
        return flow {
            // These flags let the catch block decide whether an abort is owed: only when the start
            // was acknowledged and the commit was not.
            var otaStarted = false
            var otaCommitted = false

            try {
                // Validation reads the file on the IO dispatcher. Error and Failed results each
                // emit one OtaError and end the flow before anything is sent to the device.
                withContext(Dispatchers.IO) {
                    validateEsp32Firmware(firmwareFile.source(), deviceType)
                }.let {
                    when (it) {
                        is FirmwareValidationResult.Error -> {
                            emit(OtaStatus.OtaError(it.error))
                            return@flow
                        }

                        is FirmwareValidationResult.Failed -> {
                            emit(OtaStatus.OtaError(IllegalArgumentException(it.reason.toString())))
                            return@flow
                        }

                        is FirmwareValidationResult.Success -> {
                            val firmwareInfo = it.info
                        }
                    }
                }

                val otaStart = OtaStart(
                    newVersionNumber = versionNumber,
                    totalSize = firmwareFile.length().toInt(),
                    parallel = supportsParallel
                )

                // getOrThrow turns a failed Result into an exception handled by the catch below. A
                // false result means the device refused the start.
                otaStarted = interactor.sendAndCheckAckOrNack(message = otaStart, 0L, 10000L).getOrThrow()

                if(!otaStarted) {
                    interactor.send(OtaAbort)
                    emit(OtaStatus.OtaError(IllegalStateException("Could not start OTA.")))
                    return@flow
                }

                emit(OtaStatus.OtaStarted)
                val firmwareSize = firmwareFile.length()
                // A new source is opened so that chunking reads the file from its first byte.
                val firmwareSource = firmwareFile.source()

                var isErrored = false

                loadAndSendChunksToDevice(
                    dataSource = firmwareSource,
                    totalSize = firmwareSize.toInt(),
                    parallelUpdate = supportsParallel
                ).collect { otaStatus ->
                    emit(otaStatus)
                    // The error status is emitted to the caller first. The abort below then uses a
                    // 30 s acknowledgement timeout and emits nothing more.
                    if (otaStatus is OtaStatus.OtaError) {
                        isErrored = true
                    }
                }

                if(isErrored) {
                    interactor.sendAndCheckAckOrNack(OtaAbort, timeoutMillis = 30000L).getOrThrow()
                    return@flow
                }

                // If the commit returns false, an OtaError is emitted, but no abort is sent
                // because no exception is thrown.
                otaCommitted = interactor.sendAndCheckAckOrNack(OtaCommit, timeoutMillis = 30000L).getOrThrow()

                if(!otaCommitted) {
                    emit(OtaStatus.OtaError(IllegalStateException("Could not commit OTA.")))
                    return@flow
                }

                emit(OtaStatus.OtaSuccess)


            } catch (e: Exception) {
                if(otaStarted && !otaCommitted) {
                    interactor.send(OtaAbort)
                }
                // The abort is sent before rethrowing, so a cancelled flow still tells the device
                // to stop. Any other exception ends the flow with OtaError.
                if (e is CancellationException) throw e
                emit(OtaStatus.OtaError(e))
            }
        }
    }

    private suspend fun loadAndSendChunksToDevice(
        dataSource: Source,
        totalSize: Int,
        parallelUpdate: Boolean
    ): Flow<OtaStatus> {
        // Every chunk is generated into memory up front and keyed by sequence number. associateBy
        // keeps the last chunk for a repeated key.
        val chunks = OtaChunkGenerator.generateOtaChunks(dataSource, chunkSize.toLong()).toList().associateBy {
            it.sequenceNumber
        }

        // Every entry starts as false. Progress counts the entries that are true.
        val chunksAcknowledged : MutableMap<Int, Boolean> = chunks.keys.associateWith { false }.toMutableMap()
        val isErrored = atomic(false)

        return chunks.entries.sortedBy {
            it.key
        }.asFlow().flatMapMerge(
            concurrency = if(parallelUpdate) {
                2
            }
            else {
                1
            }
        ) { chunk ->
            flow {
                val ack = sendChunkAndWaitForAck(
                    chunk = chunk.value,
                    retries = if(parallelUpdate) {
                        3
                    }
                    else {
                        0
                    },
                    timeoutMillis = 10000L
                )
                emit(chunk.key to ack)
            }
        }.takeWhile { !isErrored.value }.map { it ->
            val sequenceNumber = it.first
            val ack = it.second
            // takeWhile checks the flag before map sets it, so the NACK element still becomes an
            // OtaError. Collection stops at the next element.
            chunksAcknowledged[sequenceNumber] = ack

            if(!ack) {
                isErrored.value = true
                OtaStatus.OtaError(
                    IllegalStateException("Error writing chunk number: $sequenceNumber. Device sent NACK.")
                )
            }
            else {
                // Progress is capped at totalSize. For example, with chunkSize 4096, totalSize
                // 10000 and 3 acknowledged chunks, min(12288, 10000) gives 10000.
                OtaStatus.OtaUpdate(
                    written = minOf(chunksAcknowledged.values.count { it } * chunkSize, totalSize),
                    totalSize = totalSize
                )
            }
        }
    }

    private suspend fun sendChunkAndWaitForAck(
        chunk: OtaChunk,
        retries: Long,
        timeoutMillis: Long
    ): Boolean {
        // The predicate matches on sequence number, so replies to concurrent chunks are not mixed
        // up.
        val result = interactor.sendAndWaitForResponse(
            message = chunk,
            predicate = {
                it is OtaAckChunk && it.sequenceNumber == chunk.sequenceNumber
            },
            retries = retries,
            timeoutMillis = timeoutMillis
        )

        // A failed send, such as a timeout, throws here and is caught in flashFirmwareOta.
        val response = result.getOrThrow()

        // The cast relies on the predicate having accepted only OtaAckChunk replies.
        return (response.message as OtaAckChunk).success
    }
}
