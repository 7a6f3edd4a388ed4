package vet.inpulse.core.client.apis.impl

import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.internal.ChunkBuffer
import io.ktor.utils.io.streams.asInput
import okio.Source
import okio.buffer

internal class LogoImageInput(private val source: Source) : () -> Input {
    /**
     * Every call wraps the same source, which is never reopened or rewound between calls.
     */
    override fun invoke(): Input {
        // Expose the image source as a pooled input for the multipart body
        return source.buffer().inputStream().asInput(ChunkBuffer.Pool)
    }
}
