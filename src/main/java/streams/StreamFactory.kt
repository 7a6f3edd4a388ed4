/*
 * Extension functions on StreamsController that create writers for new stream types and open
 * readers for existing ones, keyed by a record UUID and a StreamId. Each create function passes
 * the header, record id and stream id unchanged to the controller's matching writer method. When
 * the caller leaves the stream id out, a new id is taken from the wall clock. Each open function
 * looks up the record's folder for one StreamDataType, builds the reader there, and returns any
 * exception as a failed Result instead of throwing it. The openXStream functions are plain aliases
 * for the openXStreamReader functions.
 */
package streams

import java.util.UUID

import kotlinx.datetime.Clock

import vet.inpulse.core.client.persistence.streams.controller.StreamId
import vet.inpulse.core.client.persistence.streams.controller.StreamsController
import vet.inpulse.core.client.persistence.streams.types.CapnoStreamHeader
import vet.inpulse.core.client.persistence.streams.types.CapnoStreamReader
import vet.inpulse.core.client.persistence.streams.types.CapnoStreamWriter
import vet.inpulse.core.client.persistence.streams.types.EcgPulseStreamHeader
import vet.inpulse.core.client.persistence.streams.types.EcgPulseStreamReader
import vet.inpulse.core.client.persistence.streams.types.EcgPulseStreamWriter
import vet.inpulse.core.client.persistence.streams.types.EcgStreamHeader
import vet.inpulse.core.client.persistence.streams.types.EcgStreamReader
import vet.inpulse.core.client.persistence.streams.types.EcgStreamWriter
import vet.inpulse.core.client.persistence.streams.types.NibpForDeltaPpStreamReader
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
import vet.inpulse.core.models.model.StreamDataType

/**
 * The default for streamId is evaluated again on every call that omits it, so each such call gets
 * its own id from generateStreamId rather than sharing one computed once.
 */
fun StreamsController.createPpgPulseStreamWriter(
    header: PpgPulseStreamHeader,
    recordId: UUID,
    streamId: StreamId = generateStreamId()
): PpgPulseStreamWriter {
    // The controller's ppgPulseStreamWriter builds the writer. Unlike the open functions below,
    // nothing here catches exceptions, so a failure while creating the writer is thrown to the
    // caller instead of being returned as a Result.
    return ppgPulseStreamWriter(header, recordId, streamId)
}

fun StreamsController.createPpgStreamWriter(
    header: PpgStreamHeader,
    recordId: UUID,
    streamId: StreamId = generateStreamId()
): PpgStreamWriter {
    // Every create function in this file has this shape: a header, a record id and an optional
    // stream id, handed unchanged to one lower-case controller method named after the stream.
    return ppgStreamWriter(header, recordId, streamId)
}

fun StreamsController.createSpo2StreamWriter(
    header: Spo2StreamHeader,
    recordId: UUID,
    streamId: StreamId = generateStreamId()
): Spo2StreamWriter {
    return spo2StreamWriter(header, recordId, streamId)
}

fun StreamsController.createTempStreamWriter(
    header: TempStreamHeader,
    recordId: UUID,
    streamId: StreamId = generateStreamId()
): TempStreamWriter {
    return tempStreamWriter(header, recordId, streamId)
}

fun StreamsController.openCapnoStreamReader(
    recordId: UUID,
    streamId: StreamId
): Result<CapnoStreamReader> {
    // getStreamFolder also runs inside runCatching. A failure to resolve the folder and a failure
    // in the reader constructor therefore both come back as Result.failure. The folder is selected
    // by StreamDataType.CAPNO_STREAM together with the record id.
    return runCatching { CapnoStreamReader(getStreamFolder(recordId, StreamDataType.CAPNO_STREAM), streamId) }
}

fun StreamsController.openEcgPulseStreamReader(
    recordId: UUID,
    streamId: StreamId
): Result<EcgPulseStreamReader> {
    return runCatching { EcgPulseStreamReader(getStreamFolder(recordId, StreamDataType.ECG_PULSE_STREAM), streamId) }
}

fun StreamsController.openEcgStreamReader(
    recordId: UUID,
    streamId: StreamId
): Result<EcgStreamReader> {
    return runCatching { EcgStreamReader(getStreamFolder(recordId, StreamDataType.ECG_STREAM), streamId) }
}

fun StreamsController.openNibpForDeltaPpStreamReader(
    recordId: UUID,
    streamId: StreamId
): Result<NibpForDeltaPpStreamReader> {
    // This reader is pointed at the NIBP_FOR_DELTA_PP_STREAM folder, not the NIBP_STREAM folder
    // that openNibpStreamReader uses, although both take the same record id and stream id.
    return runCatching { NibpForDeltaPpStreamReader(getStreamFolder(recordId, StreamDataType.NIBP_FOR_DELTA_PP_STREAM), streamId) }
}

fun StreamsController.openNibpStreamReader(
    recordId: UUID,
    streamId: StreamId
): Result<NibpStreamReader> {
    return runCatching { NibpStreamReader(getStreamFolder(recordId, StreamDataType.NIBP_STREAM), streamId) }
}

fun StreamsController.openPpgFullStreamReader(
    recordId: UUID,
    streamId: StreamId
): Result<PpgFullStreamReader> {
    // The full PPG reader resolves the same PPG_STREAM folder as openPpgStreamReader. For a given
    // record and id, the two differ only in which reader class is built on that folder.
    return runCatching { PpgFullStreamReader(getStreamFolder(recordId, StreamDataType.PPG_STREAM), streamId) }
}

fun StreamsController.openPpgPulseStreamReader(
    recordId: UUID,
    streamId: StreamId
): Result<PpgPulseStreamReader> {
    return runCatching { PpgPulseStreamReader(getStreamFolder(recordId, StreamDataType.PPG_PULSE_STREAM), streamId) }
}

fun StreamsController.openPpgStreamReader(
    recordId: UUID,
    streamId: StreamId
): Result<PpgStreamReader> {
    return runCatching { PpgStreamReader(getStreamFolder(recordId, StreamDataType.PPG_STREAM), streamId) }
}

fun StreamsController.openSpo2StreamReader(
    recordId: UUID,
    streamId: StreamId
): Result<Spo2StreamReader> {
    return runCatching { Spo2StreamReader(getStreamFolder(recordId, StreamDataType.SPO2_STREAM), streamId) }
}

fun StreamsController.openTempStreamReader(
    recordId: UUID,
    streamId: StreamId
): Result<TempStreamReader> {
    return runCatching { TempStreamReader(getStreamFolder(recordId, StreamDataType.TEMP_STREAM), streamId) }
}

// New stream ids are derived from the current wall-clock time.
fun StreamsController.generateStreamId(): StreamId {
    // toEpochMilliseconds gives milliseconds since the Unix epoch. For example, an instant 1,500
    // ms after the epoch yields StreamId(1500). Two calls within the same millisecond therefore
    // return equal ids.
    return StreamId(Clock.System.now().toEpochMilliseconds())
}

/**
 * This function and the openXStream functions after it only forward to the matching
 * openXStreamReader. They share its folder choice and its Result-based error handling, so a change
 * to one reader function covers both names.
 */
fun StreamsController.openCapnoStream(
    recordId: UUID,
    streamId: StreamId
): Result<CapnoStreamReader> {
    return openCapnoStreamReader(recordId, streamId)
}

fun StreamsController.openEcgPulseStream(
    recordId: UUID,
    streamId: StreamId
): Result<EcgPulseStreamReader> {
    return openEcgPulseStreamReader(recordId, streamId)
}

fun StreamsController.openEcgStream(
    recordId: UUID,
    streamId: StreamId
): Result<EcgStreamReader> {
    return openEcgStreamReader(recordId, streamId)
}

fun StreamsController.openNibpForDeltaPpStream(
    recordId: UUID,
    streamId: StreamId
): Result<NibpForDeltaPpStreamReader> {
    return openNibpForDeltaPpStreamReader(recordId, streamId)
}

fun StreamsController.openNibpStream(
    recordId: UUID,
    streamId: StreamId
): Result<NibpStreamReader> {
    return openNibpStreamReader(recordId, streamId)
}

fun StreamsController.openPpgFullStream(
    recordId: UUID,
    streamId: StreamId
): Result<PpgFullStreamReader> {
    return openPpgFullStreamReader(recordId, streamId)
}

fun StreamsController.openPpgPulseStream(
    recordId: UUID,
    streamId: StreamId
): Result<PpgPulseStreamReader> {
    return openPpgPulseStreamReader(recordId, streamId)
}

fun StreamsController.openPpgStream(
    recordId: UUID,
    streamId: StreamId
): Result<PpgStreamReader> {
    return openPpgStreamReader(recordId, streamId)
}

fun StreamsController.openSpo2Stream(
    recordId: UUID,
    streamId: StreamId
): Result<Spo2StreamReader> {
    return openSpo2StreamReader(recordId, streamId)
}

fun StreamsController.openTempStream(
    recordId: UUID,
    streamId: StreamId
): Result<TempStreamReader> {
    return openTempStreamReader(recordId, streamId)
}

/**
 * As with the other create functions, a caller that will need to reopen this stream can call
 * generateStreamId itself and pass the id in. That way it keeps the id to hand to
 * openCapnoStreamReader later.
 */
fun StreamsController.createCapnoStreamWriter(
    header: CapnoStreamHeader,
    recordId: UUID,
    streamId: StreamId = generateStreamId()
): CapnoStreamWriter {
    return capnoStreamWriter(header, recordId, streamId)
}

fun StreamsController.createEcgPulseStreamWriter(
    header: EcgPulseStreamHeader,
    recordId: UUID,
    streamId: StreamId = generateStreamId()
): EcgPulseStreamWriter {
    return ecgPulseStreamWriter(header, recordId, streamId)
}

fun StreamsController.createEcgStreamWriter(
    header: EcgStreamHeader,
    recordId: UUID,
    streamId: StreamId = generateStreamId()
): EcgStreamWriter {
    return ecgStreamWriter(header, recordId, streamId)
}

fun StreamsController.createNibpStreamWriter(
    header: NibpStreamHeader,
    recordId: UUID,
    streamId: StreamId = generateStreamId()
): NibpStreamWriter {
    return nibpStreamWriter(header, recordId, streamId)
}

/**
 * The full PPG writer takes the same PpgStreamHeader type as createPpgStreamWriter. On the read
 * side, both PPG variants also resolve the PPG_STREAM folder.
 */
fun StreamsController.createPpgFullStreamWriter(
    header: PpgStreamHeader,
    recordId: UUID,
    streamId: StreamId = generateStreamId()
): PpgFullStreamWriter {
    // The controller's ppgFullStreamWriter, not ppgStreamWriter, handles this header. Choosing
    // between the full and plain PPG writer is done only by which create function the caller uses.
    return ppgFullStreamWriter(header, recordId, streamId)
}
