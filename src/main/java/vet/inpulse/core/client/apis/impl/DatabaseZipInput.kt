package vet.inpulse.core.client.apis.impl

import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.internal.ChunkBuffer
import io.ktor.utils.io.streams.asInput
import okio.Source
import okio.buffer

internal class DatabaseZipInput(private val zipFile: Source) : () -> Input {
    /**
     * Every call wraps the same zipFile, which is never reopened or rewound between calls.
     */
    override fun invoke(): Input {
        // Expose the zip file as a pooled input for the multipart body
        return zipFile.buffer().inputStream().asInput(ChunkBuffer.Pool)
    }
}
