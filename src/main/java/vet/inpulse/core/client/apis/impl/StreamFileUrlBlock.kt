/*
 * Extends a URL with three path segments: the record id, then the type's path, then the stream id.
 * It then adds a last_modified query parameter.
 */
package vet.inpulse.core.client.apis.impl

import io.ktor.http.URLBuilder
import io.ktor.http.appendPathSegments
import java.util.UUID
import vet.inpulse.core.models.model.StreamDataType

internal class StreamFileUrlBlock(
    private val recordId: UUID,
    private val type: StreamDataType,
    private val streamId: String,
    private val lastModified: Long
) : (URLBuilder, URLBuilder) -> Unit {
    override fun invoke(urlBuilder: URLBuilder, it: URLBuilder) {
        // Segments are appended after any existing path, giving
        // .../<recordId>/<type.path>/<streamId>.
        urlBuilder.appendPathSegments(recordId.toString(), type.path, streamId)
        urlBuilder.parameters.append("last_modified", lastModified.toString())
    }
}
