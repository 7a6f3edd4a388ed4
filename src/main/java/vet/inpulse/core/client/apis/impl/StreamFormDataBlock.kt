/*
 * Turns a map of names to okio sources into multipart form parts, one part per entry. Every part
 * uses the same key "files", and the map key becomes its filename. An empty map adds no parts.
 */
package vet.inpulse.core.client.apis.impl

import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.FormPart
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import okio.Source
import okio.buffer

internal class StreamFormDataBlock(private val files: Map<String, Source>) : (FormBuilder) -> Unit {
    override fun invoke(formDataBuilder: FormBuilder) {
        // Each source is read fully into a byte array before its part is built, so memory use
        // grows with the total size of the files.
        files.forEach { (name, source) ->
            formDataBuilder.append(
                FormPart(
                    key = "files",
                    value = source
                        .buffer()     // buffer it
                        .readByteArray(),
                    headers = Headers.build {
                        append(
                            HttpHeaders.ContentType,
                            "application/octet-stream"
                        )
                        append(HttpHeaders.ContentDisposition, "filename=${name}")
                    }
                )
            )
        }
    }
}
