/*
 * Writes a TEMP_STREAM sample stream to disk with the stream writer and reads it back through the
 * streaming controller's reader for the same record and stream id. The test checks that the device
 * info, the stream type and every sample survive the round trip. It also checks that the database
 * header's size and the number of piece files match the piece size given to the writer.
 */
package vet.inpulse.core.client.persistence.streams

import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import streams.openTempStreamReader
import vet.inpulse.core.client.persistence.streams.controller.StreamId
import vet.inpulse.core.client.persistence.streams.controller.implementation.ClientStreamingController
import vet.inpulse.core.client.persistence.streams.types.TempStreamHeader
import vet.inpulse.core.client.persistence.streams.types.TempStreamWriter
import vet.inpulse.core.models.model.StreamDataType
import vet.inpulse.core.models.streams.TempSample
import java.util.UUID

class StreamRoundTripTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aStreamWrittenInSmallPiecesIsReadBackWithItsHeader() {
        val controller = ClientStreamingController(folder.root)
        val recordId = UUID.randomUUID()
        val header = TempStreamHeader(InPulseDeviceInfo(3, "monitor", "00:11:22:33:44:55", 120), samplingRate = 2)
        // Ten samples with distinct timestamps and values, so a reordered or dropped sample
        // changes the list.
        val samples = List(10) { TempSample(1000L + it, 36.5f + it, 37f - it) }

        // 16-byte samples in 40-byte pieces: the stream spreads over four piece files.
        val folder = controller.getStreamFolder(recordId, StreamDataType.TEMP_STREAM).apply { mkdirs() }
        // Worked numbers: 10 samples × 16 bytes = 160 bytes, and 160 / 40 = 4 pieces, which the
        // last two assertions check. use closes the writer before the reader opens the stream.
        val dbHeader = TempStreamWriter(header, folder, StreamId("1700000000000"), 40)
            .use { it.writeSamples(samples); it.createDbHeader(recordId) }
        val reader = controller.openTempStreamReader(recordId, StreamId("1700000000000")).getOrThrow()

        reader.use {
            assertEquals(header.device, it.header.device)
            assertEquals(StreamDataType.TEMP_STREAM, it.header.type)
            assertEquals(samples, it.readAll())
        }
        assertEquals(160L, dbHeader.size)
        // Piece files are told apart from other files in the folder by an extension that parses as
        // an integer.
        assertEquals(4, folder.listFiles()!!.count { it.extension.toIntOrNull() != null })
    }
}
