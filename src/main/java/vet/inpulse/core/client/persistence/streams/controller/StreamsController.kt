/*
 * Declares the contract for storing data streams per record: one writer factory per stream type,
 * deprecated readers that forward to the open*Stream functions, and suspend calls that list, size,
 * copy, delete and check streams. A stream is addressed by a record UUID, a StreamDataType and a
 * StreamId, and most writers default the id to the current time in milliseconds. Readers and the
 * suspend calls report failure inside a Result, while writers return their object directly.
 */
package vet.inpulse.core.client.persistence.streams.controller

import java.io.File
import java.io.IOException
import java.util.UUID
import streams.openCapnoStream
import streams.openEcgPulseStream
import streams.openEcgStream
import streams.openNibpForDeltaPpStream
import streams.openNibpStream
import streams.openPpgFullStream
import streams.openPpgPulseStream
import streams.openPpgStream
import streams.openSpo2Stream
import streams.openTempStream
import vet.inpulse.core.client.persistence.streams.types.CapnoStreamHeader
import vet.inpulse.core.client.persistence.streams.types.CapnoStreamReader
import vet.inpulse.core.client.persistence.streams.types.CapnoStreamWriter
import vet.inpulse.core.client.persistence.streams.types.EcgPulseStreamHeader
import vet.inpulse.core.client.persistence.streams.types.EcgPulseStreamReader
import vet.inpulse.core.client.persistence.streams.types.EcgPulseStreamWriter
import vet.inpulse.core.client.persistence.streams.types.EcgStreamHeader
import vet.inpulse.core.client.persistence.streams.types.EcgStreamReader
import vet.inpulse.core.client.persistence.streams.types.EcgStreamWriter
import vet.inpulse.core.client.persistence.streams.types.NibpForDeltaPpStreamHeader
import vet.inpulse.core.client.persistence.streams.types.NibpForDeltaPpStreamReader
import vet.inpulse.core.client.persistence.streams.types.NibpForDeltaPpStreamWriter
import vet.inpulse.core.client.persistence.streams.types.NibpStreamHeader
import vet.inpulse.core.client.persistence.streams.types.NibpStreamReader
import vet.inpulse.core.client.persistence.streams.types.NibpStreamWriter
import vet.inpulse.core.client.persistence.streams.types.PpgFullStreamReader
import vet.inpulse.core.client.persistence.streams.types.PpgFullStreamWriter
import vet.inpulse.core.client.persistence.streams.types.PpgPulseStreamHeader
import vet.inpulse.core.client.persistence.streams.types.PpgPulseStreamReader
import vet.inpulse.core.client.persistence.streams.types.PpgPulseStreamWriter
import vet.inpulse.core.client.persistence.streams.types.PpgStreamHeader
import vet.inpulse.core.client.persistence.streams.types.PpgStreamReader
import vet.inpulse.core.client.persistence.streams.types.PpgStreamWriter
import vet.inpulse.core.client.persistence.streams.types.Spo2StreamHeader
import vet.inpulse.core.client.persistence.streams.types.Spo2StreamReader
import vet.inpulse.core.client.persistence.streams.types.Spo2StreamWriter
import vet.inpulse.core.client.persistence.streams.types.TempStreamHeader
import vet.inpulse.core.client.persistence.streams.types.TempStreamReader
import vet.inpulse.core.client.persistence.streams.types.TempStreamWriter
import vet.inpulse.core.models.cloud.StreamFileInfo
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.streams.StreamDataHeader

/**
 * Implementations supply the writers, the housekeeping calls and the folders; every reader already
 * has a default body.
 */
interface StreamsController {

    /**
     * The default id is StreamId(System.currentTimeMillis()). For example, 1700000000000 becomes
     * "1700000000000", so two calls in the same millisecond get equal ids.
     */
    fun tempStreamWriter(
        header: TempStreamHeader,
        recordId: UUID,
        streamId: StreamId = StreamId(System.currentTimeMillis()),
    ): TempStreamWriter

    /**
     * Each reader delegates to the StreamFactory functions on this controller, so implementations need
     * not override it. Errors come back inside the Result.
     */
    @Deprecated("")
    @Suppress("DEPRECATION")
    fun tempStreamReader(recordId: UUID, streamId: StreamId): Result<TempStreamReader> =
        openTempStream(recordId, streamId)

    /**
     * Default ids compare as text, so ids with the same number of digits sort in time order, but
     * "999" sorts after "1000".
     */
    fun spo2StreamWriter(
        header: Spo2StreamHeader,
        recordId: UUID,
        streamId: StreamId = StreamId(System.currentTimeMillis()),
    ): Spo2StreamWriter

    /**
     * Readers take no header and need an explicit streamId, such as one returned by listStreams.
     */
    @Deprecated("")
    @Suppress("DEPRECATION")
    fun spo2StreamReader(recordId: UUID, streamId: StreamId): Result<Spo2StreamReader> =
        openSpo2Stream(recordId, streamId)

    /**
     * Unlike the matching reader, this writer's errors are not wrapped in a Result.
     */
    fun nibpStreamWriter(
        header: NibpStreamHeader,
        recordId: UUID,
        streamId: StreamId = StreamId(System.currentTimeMillis()),
    ): NibpStreamWriter

    @Deprecated("")
    @Suppress("DEPRECATION")
    fun nibpStreamReader(recordId: UUID, streamId: StreamId): Result<NibpStreamReader> =
        openNibpStream(recordId, streamId)

    /**
     * This writer has no default streamId, declares IOException for Java callers and has a
     * nullable return, so callers must handle both a thrown error and null.
     */
    @Throws(IOException::class)
    fun nibpForDeltaPpStreamWriter(
        header: NibpForDeltaPpStreamHeader,
        recordId: UUID,
        streamId: StreamId,
    ): NibpForDeltaPpStreamWriter?

    @Deprecated("")
    @Suppress("DEPRECATION")
    fun nibpForDeltaPpStreamReader(recordId: UUID, streamId: StreamId): Result<NibpForDeltaPpStreamReader> =
        openNibpForDeltaPpStream(recordId, streamId)

    /**
     * The full PPG writer takes the same PpgStreamHeader as ppgStreamWriter, so the header alone
     * does not tell the two apart.
     */
    fun ppgFullStreamWriter(
        header: PpgStreamHeader,
        recordId: UUID,
        streamId: StreamId = StreamId(System.currentTimeMillis()),
    ): PpgFullStreamWriter

    /**
     * Forwards to openPpgFullStream, the full counterpart of ppgStreamReader.
     */
    @Deprecated("")
    @Suppress("DEPRECATION")
    fun ppgFullStreamReader(recordId: UUID, streamId: StreamId): Result<PpgFullStreamReader> =
        openPpgFullStream(recordId, streamId)

    fun ppgStreamWriter(
        header: PpgStreamHeader,
        recordId: UUID,
        streamId: StreamId = StreamId(System.currentTimeMillis()),
    ): PpgStreamWriter

    @Deprecated("")
    @Suppress("DEPRECATION")
    fun ppgStreamReader(recordId: UUID, streamId: StreamId): Result<PpgStreamReader> =
        openPpgStream(recordId, streamId)

    /**
     * Pulse streams have their own header type, unlike ppgStreamWriter and ppgFullStreamWriter,
     * which share one.
     */
    fun ppgPulseStreamWriter(
        header: PpgPulseStreamHeader,
        recordId: UUID,
        streamId: StreamId = StreamId(System.currentTimeMillis()),
    ): PpgPulseStreamWriter

    @Deprecated("")
    @Suppress("DEPRECATION")
    fun ppgPulseStreamReader(recordId: UUID, streamId: StreamId): Result<PpgPulseStreamReader> =
        openPpgPulseStream(recordId, streamId)

    /**
     * Follows the same pattern as the other defaulted writers: the header first, the record next,
     * and then an optional id.
     */
    fun ecgStreamWriter(
        header: EcgStreamHeader,
        recordId: UUID,
        streamId: StreamId = StreamId(System.currentTimeMillis()),
    ): EcgStreamWriter

    @Deprecated("")
    @Suppress("DEPRECATION")
    fun ecgStreamReader(recordId: UUID, streamId: StreamId): Result<EcgStreamReader> =
        openEcgStream(recordId, streamId)

    /**
     * The capno writer uses its own CapnoStreamHeader and the same timestamp default id.
     */
    fun capnoStreamWriter(
        header: CapnoStreamHeader,
        recordId: UUID,
        streamId: StreamId = StreamId(System.currentTimeMillis()),
    ): CapnoStreamWriter

    @Deprecated("")
    @Suppress("DEPRECATION")
    fun capnoStreamReader(recordId: UUID, streamId: StreamId): Result<CapnoStreamReader> =
        openCapnoStream(recordId, streamId)

    fun ecgPulseStreamWriter(
        header: EcgPulseStreamHeader,
        recordId: UUID,
        streamId: StreamId = StreamId(System.currentTimeMillis()),
    ): EcgPulseStreamWriter

    @Deprecated("")
    @Suppress("DEPRECATION")
    fun ecgPulseStreamReader(recordId: UUID, streamId: StreamId): Result<EcgPulseStreamReader> =
        openEcgPulseStream(recordId, streamId)

    /**
     * StreamId is Comparable, so the returned ids can be sorted in its case-insensitive text
     * order.
     */
    suspend fun listStreams(recordId: UUID, type: StreamDataType): Result<List<StreamId>>

    /**
     * The size arrives as an Int inside a Result, so a failure stays distinct from a size of zero.
     */
    suspend fun getStreamSize(
        recordId: UUID,
        type: StreamDataType,
        streamId: StreamId,
    ): Result<Int>

    /**
     * One stream id can map to several StreamFileInfo entries.
     */
    suspend fun listStreamFiles(
        recordId: UUID,
        type: StreamDataType,
        streamId: StreamId,
    ): Result<List<StreamFileInfo>>

    /**
     * Removes a single stream; deleteStreams below takes no streamId and works on the whole type
     * for the record.
     */
    suspend fun deleteStream(
        recordId: UUID,
        type: StreamDataType,
        streamId: StreamId,
    ): Result<Unit>

    suspend fun deleteStreams(
        recordId: UUID,
        type: StreamDataType,
    ): Result<Unit>

    /**
     * destBaseFolder names the target base, and the source is picked by record, type and id.
     */
    suspend fun copyStream(
        recordId: UUID,
        type: StreamDataType,
        streamId: StreamId,
        destBaseFolder: File,
    ): Result<Unit>

    /**
     * Takes only a header, with no record or id; a failed check comes back as a failed Result
     * rather than as false.
     */
    suspend fun isStreamComplete(header: StreamDataHeader): Result<Boolean>

    /**
     * Not suspend and not wrapped in a Result, so the only signal of no answer is null.
     */
    fun getLastModifiedStreamOrNull(recordId: UUID): Long?

    fun getStreamFolder(recordId: UUID, streamType: StreamDataType): File

    /**
     * The root folder exposed to callers; copyStream takes its own base folder instead of this
     * one.
     */
    val baseFolder: File
}

// Builds a stream id whose folder name is the given timestamp.
fun StreamId(timestamp: Long): StreamId = StreamId(timestamp.toString())
