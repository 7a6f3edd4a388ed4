/*
 * Copies a source channel into channel.a with no byte limit. The response scope is cancelled when
 * the copy fails and is always passed to ResponseUtils.complete.
 */
package app.net

import app.response.HttpResponse
import app.response.ResponseUtils
import channels.ChannelCopy
import io.ktor.utils.io.K
import io.ktor.utils.io.P_2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel

/**
 * Copies [source] into the writer channel, cancelling [scope] on failure and completing it in every case.
 */
class ReceiveCopier(
    val source: Any?,
    val scope: HttpResponse,
) {
    suspend operator fun invoke(channel: P_2) {
        try {
            val destination = channel.a
            val source = source as K
            ChannelCopy.copyTo(source, destination, Long.MAX_VALUE)
        } catch (cause: CancellationException) {
            scope.cancel(cause)
            throw cause
        } catch (cause: Throwable) {
            scope.cancel("Receive failed", cause)
            throw cause
        } finally {
            ResponseUtils.complete(scope)
        }
    }
}
