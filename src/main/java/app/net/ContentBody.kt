/*
 * Describes an outgoing body as ChannelContent, with length taken from the Content-Length header
 * and type defaulting to MediaTypes.DEFAULT. Kind 0 returns the stored channel from toChannel.
 * Kind 1 passes the stored InputStream, BufferPools.SHARED, GlobalScope and Dispatchers.IO to
 * S_2.c and returns its b.
 */
package app.net

import content.ChannelContent
import httpcore.MediaType
import httpcore.MediaTypes
import io.ktor.utils.io.K
import io.ktor.utils.io.S_2
import io.ktor.utils.io.jvm.javaio.n_2
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import pipeline.PipelineStep
import pool.BufferPools
import request.MessageData

/**
 * Outgoing body backed by a ready channel (kind 0) or by an input stream read on the IO dispatcher (kind 1).
 */
class ContentBody private constructor(
    @JvmField val kind: Int,
    @JvmField val content: Any?,
    @JvmField val contentLength: Long?,
    @JvmField val contentType: MediaType,
) : ChannelContent() {
    /**
     * A missing header gives a null length, and a non-numeric one makes toLong throw
     * NumberFormatException.
     */
    constructor(step: PipelineStep, c: MediaType?, d: Any?) : this(
        0, d,
        (step.subject as MessageData).headers.get("Content-Length")?.toLong(),
        c ?: MediaTypes.DEFAULT,
    )

    /**
     * Content must be an InputStream, because toChannel casts it.
     */
    constructor(message: MessageData, c: MediaType?, d: Any?) : this(
        1, d,
        message.headers.get("Content-Length")?.toLong(),
        c ?: MediaTypes.DEFAULT,
    )

    override fun getContentLength(): Long? = contentLength

    override fun getContentType(): MediaType = contentType

    override fun toChannel(): K? {
        return when (kind) {
            0 -> content as K?
            else -> S_2.c(
                GlobalScope,
                Dispatchers.IO,
                true,
                n_2(BufferPools.SHARED, content as InputStream, null),
            ).b
        }
    }
}
