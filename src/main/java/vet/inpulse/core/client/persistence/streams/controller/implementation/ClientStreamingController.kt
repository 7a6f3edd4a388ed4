/*
 * Maps each record id and stream data type to a folder under baseFolder, laid out as
 * baseFolder/recordId/type.path, and runs file operations on the stream files inside it. A file
 * belongs to a stream when its name without extension equals the stream id, so one stream can have
 * several files, such as a ".header" file. Suspend operations run on Dispatchers.IO and return any
 * exception as a failed Result instead of throwing it. Writer factories create the stream folder
 * before building the typed writer, while the reader factory returns null if the folder is
 * missing. isStreamComplete builds on listStreamFiles and getStreamSize.
 */
package vet.inpulse.core.client.persistence.streams.controller.implementation

import java.io.File
import java.io.IOException
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okio.buffer
import okio.source

import vet.inpulse.core.client.persistence.database.implementation.md5
import vet.inpulse.core.client.persistence.streams.StreamHeader
import vet.inpulse.core.client.persistence.streams.controller.StreamId
import vet.inpulse.core.client.persistence.streams.controller.StreamsController
import vet.inpulse.core.client.persistence.streams.internal.BaseDataStreamReader
import vet.inpulse.core.client.persistence.streams.internal.BaseDataStreamWriter
import vet.inpulse.core.client.persistence.streams.internal.FileSplittingPieceReader
import vet.inpulse.core.client.persistence.streams.types.CapnoStreamHeader
import vet.inpulse.core.client.persistence.streams.types.CapnoStreamWriter
import vet.inpulse.core.client.persistence.streams.types.EcgPulseStreamHeader
import vet.inpulse.core.client.persistence.streams.types.EcgPulseStreamWriter
import vet.inpulse.core.client.persistence.streams.types.EcgStreamHeader
import vet.inpulse.core.client.persistence.streams.types.EcgStreamReader
import vet.inpulse.core.client.persistence.streams.types.EcgStreamWriter
import vet.inpulse.core.client.persistence.streams.types.NibpForDeltaPpStreamHeader
import vet.inpulse.core.client.persistence.streams.types.NibpForDeltaPpStreamWriter
import vet.inpulse.core.client.persistence.streams.types.NibpStreamHeader
import vet.inpulse.core.client.persistence.streams.types.NibpStreamWriter
import vet.inpulse.core.client.persistence.streams.types.PpgFullStreamWriter
import vet.inpulse.core.client.persistence.streams.types.PpgPulseStreamHeader
import vet.inpulse.core.client.persistence.streams.types.PpgPulseStreamWriter
import vet.inpulse.core.client.persistence.streams.types.PpgStreamHeader
import vet.inpulse.core.client.persistence.streams.types.PpgStreamWriter
import vet.inpulse.core.client.persistence.streams.types.Spo2StreamHeader
import vet.inpulse.core.client.persistence.streams.types.Spo2StreamWriter
import vet.inpulse.core.client.persistence.streams.types.TempStreamHeader
import vet.inpulse.core.client.persistence.streams.types.TempStreamWriter
import vet.inpulse.core.models.cloud.StreamFileInfo
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.streams.StreamDataHeader

/**
 * StreamsController backed by the local filesystem, with baseFolder as its only state, so every
 * method resolves its paths from baseFolder again on each call.
 */
class ClientStreamingController(
    override val baseFolder: File
): StreamsController {

    /**
     * Unlike createWriter, this never creates the stream folder, so a reading call leaves no empty
     * directories behind. A missing folder yields null instead of a reader.
     */
    private inline fun <
            reified H : StreamHeader,
            reified S,
            reified C,
            reified READER: BaseDataStreamReader<H, S, C>,
            > createReader(
        recordId: UUID,
        type: StreamDataType,
        creator: (File) -> READER
    ): READER? {
        val streamFolder = this.getStreamFolder(recordId, type)
        return if (streamFolder.exists()) creator(streamFolder) else null
    }

    private inline fun <
            reified H : StreamHeader,
            reified S,
            reified C,
            reified WRITER: BaseDataStreamWriter<H, S, C>
            > createWriter(
        recordId: UUID,
        type: StreamDataType,
        creator: (File) -> WRITER
    ): WRITER = this.getStreamFolder(recordId, type).let {
        // mkdirs() also returns false when the folder already exists, so exists() is checked
        // first. Only a folder that is missing and cannot be created raises IOException, and the
        // writer never receives a nonexistent folder.
        if (!it.exists() && !it.mkdirs()) {
            throw IOException("Could not create folder $it")
        }
        creator(it)
    }

    /**
     * For example, with baseFolder /data and a type whose path is P, the folder is
     * /data/<recordId>/P.
     */
    override fun getStreamFolder(recordId: UUID, streamType: StreamDataType): File =
        baseFolder
            .resolve(recordId.toString())
            .resolve(streamType.path)

    override fun getLastModifiedStreamOrNull(recordId: UUID): Long? {
        // File.lastModified() returns 0 when the record folder does not exist or cannot be read,
        // and that case is mapped to null below.
        val modified = baseFolder.resolve(recordId.toString()).lastModified()
        return if (modified > 0) modified else null
    }

    /**
     * Removes the type folder of the record together with the files of every stream id in it. A
     * missing folder counts as success. Success means only that no exception was thrown.
     */
    override suspend fun deleteStreams(recordId: UUID, type: StreamDataType): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            getStreamFolder(recordId, type).takeIf { it.exists() }?.deleteRecursively()
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun deleteStream(recordId: UUID, type: StreamDataType, streamId: StreamId): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            getStreamFolder(recordId, type)
                .takeIf { it.exists() }
                ?.listFiles()
                ?.filter { StreamId(it.nameWithoutExtension) == streamId }
                ?.forEach { it.delete() }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun copyStream(recordId: UUID, type: StreamDataType, streamId: StreamId, destBaseFolder: File): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // mkdirs() returns false for a folder that already exists, so the isDirectory check
            // below decides whether to go on, not this return value.
            destBaseFolder.mkdirs()
            check(destBaseFolder.isDirectory) { "The given destination base folder is not a directory" }

            getStreamFolder(recordId, type)
                .takeIf { it.exists() }
                ?.let { recordDirSrc ->
                    val recordDirDest = destBaseFolder
                        .resolve(recordId.toString())
                        .resolve(type.path)
                    recordDirSrc
                        .listFiles()
                        ?.filter { StreamId(it.nameWithoutExtension) == streamId }
                        ?.forEach {
                            val destFile = recordDirDest.resolve(it.name)
                            // copyTo creates missing parent folders, so recordDirDest need not
                            // exist first. With its default of no overwrite, an existing target
                            // file throws. That ends the copy with a failure, and files copied
                            // before it stay in place.
                            it.copyTo(destFile)
                        }
                }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun getStreamSize(recordId: UUID, type: StreamDataType, streamId: StreamId): Result<Int> = withContext(Dispatchers.IO) {
        try {
            // The folder is passed without an existence check, so anything
            // FileSplittingPieceReader throws for a missing folder becomes a failed Result.
            Result.success(
                FileSplittingPieceReader.getStreamSize(
                    getStreamFolder(recordId, type),
                    streamId.value
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun listStreamFiles(
        recordId: UUID,
        type: StreamDataType,
        streamId: StreamId
    ): Result<List<StreamFileInfo>> = withContext(Dispatchers.IO) {
        try {
            Result.success(
                getStreamFolder(recordId, type).let { streamFolder ->
                    if (streamFolder.exists()) {
                        streamFolder.listFiles()?.filter {
                            StreamId(it.nameWithoutExtension) == streamId
                        }?.map {
                            // Paths are reported relative to the base folder
                            StreamFileInfo(
                                path = it.absolutePath.removePrefix(baseFolder.absolutePath + "/"),
                                size = it.length(),
                                md5Sum = it.source().buffer().md5().hex()
                            )
                        } ?: emptyList()
                    } else {
                        emptyList()
                    }
                }
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun listStreams(
        recordId: UUID,
        type: StreamDataType
    ): Result<List<StreamId>> = withContext(Dispatchers.IO) {
        try {
            Result.success(
                getStreamFolder(recordId, type)
                    .listFiles()
                    ?.map { it.nameWithoutExtension }
                    ?.distinct()
                    ?.sortedWith(String.CASE_INSENSITIVE_ORDER)
                    ?.map { StreamId(it) }
                    ?.toList()
                    ?: emptyList()
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun isStreamComplete(header: StreamDataHeader) = runCatching {
        // The first three components of the header give the record id, the type and the raw stream
        // id, in that order.
        val (recordId, type, rawStreamId) = header
        val streamId = StreamId(rawStreamId)
        // getOrThrow passes a failure from either call on to runCatching, so errors come back as a
        // failed Result rather than false.
        val files = listStreamFiles(recordId, type, streamId).getOrThrow()
        val hasHeader = files.firstOrNull { it.path.endsWith(".header") } != null
        val streamSize = getStreamSize(recordId, type, streamId).getOrThrow()
        // A stream counts as complete only when its ".header" file exists and its stored size has
        // reached the size the header declares. For example, with header.size 100, a stored size
        // of 120 gives true and 80 gives false.
        hasHeader && streamSize >= header.size
    }

    /**
     * Each writer factory fixes its own StreamDataType and creates that folder before building the
     * writer. Two writers with the same record and stream id therefore share files only if they
     * share a type.
     */
    override fun capnoStreamWriter(header: CapnoStreamHeader, recordId: UUID, streamId: StreamId): CapnoStreamWriter =
        createWriter(recordId, StreamDataType.CAPNO_STREAM) { CapnoStreamWriter(header, it, streamId) }

    override fun ecgPulseStreamWriter(header: EcgPulseStreamHeader, recordId: UUID, streamId: StreamId): EcgPulseStreamWriter =
        createWriter(recordId, StreamDataType.ECG_PULSE_STREAM) { EcgPulseStreamWriter(header, it, streamId) }

    @Throws(IOException::class)
    fun ecgStreamReader(recordId: UUID, streamDataType: StreamDataType, streamId: StreamId): EcgStreamReader? =
        createReader(recordId, streamDataType) { EcgStreamReader(it, streamId) }

    override fun ecgStreamWriter(header: EcgStreamHeader, recordId: UUID, streamId: StreamId): EcgStreamWriter =
        createWriter(recordId, StreamDataType.ECG_STREAM) { EcgStreamWriter(header, it, streamId) }

    override fun nibpStreamWriter(header: NibpStreamHeader, recordId: UUID, streamId: StreamId): NibpStreamWriter =
        createWriter(recordId, StreamDataType.NIBP_STREAM) { NibpStreamWriter(header, it, streamId) }

    @Throws(IOException::class)
    override fun nibpForDeltaPpStreamWriter(header: NibpForDeltaPpStreamHeader, recordId: UUID, streamId: StreamId): NibpForDeltaPpStreamWriter =
        createWriter(recordId, StreamDataType.NIBP_FOR_DELTA_PP_STREAM) { NibpForDeltaPpStreamWriter(header, it, streamId) }

    /**
     * This factory and ppgStreamWriter both write into the PPG_STREAM folder with a
     * PpgStreamHeader. Their files are told apart only by the streamId each caller passes in.
     */
    override fun ppgFullStreamWriter(header: PpgStreamHeader, recordId: UUID, streamId: StreamId): PpgFullStreamWriter =
        createWriter(recordId, StreamDataType.PPG_STREAM) { PpgFullStreamWriter(header, it, streamId) }

    override fun ppgPulseStreamWriter(header: PpgPulseStreamHeader, recordId: UUID, streamId: StreamId): PpgPulseStreamWriter =
        createWriter(recordId, StreamDataType.PPG_PULSE_STREAM) { PpgPulseStreamWriter(header, it, streamId) }

    override fun ppgStreamWriter(header: PpgStreamHeader, recordId: UUID, streamId: StreamId): PpgStreamWriter =
        createWriter(recordId, StreamDataType.PPG_STREAM) { PpgStreamWriter(header, it, streamId) }

    override fun spo2StreamWriter(header: Spo2StreamHeader, recordId: UUID, streamId: StreamId): Spo2StreamWriter =
        createWriter(recordId, StreamDataType.SPO2_STREAM) { Spo2StreamWriter(header, it, streamId) }

    override fun tempStreamWriter(header: TempStreamHeader, recordId: UUID, streamId: StreamId): TempStreamWriter =
        createWriter(recordId, StreamDataType.TEMP_STREAM) { TempStreamWriter(header, it, streamId) }

}
