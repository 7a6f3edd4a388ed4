/*
 * Adds the database zip to a multipart form as a part named "database" with a zip content type and
 * a database.zip filename, so an instance can be passed wherever a form-builder block is expected.
 */
package vet.inpulse.core.client.apis.impl

import okio.Source
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.FormPart
import io.ktor.client.request.forms.InputProvider
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder

internal class DatabaseFormData
constructor(
    private val size: Long?,
    private val zipFile: Source
) : (FormBuilder) -> Unit {
    override fun invoke(formData: FormBuilder) {
        // The size may be null, and the zip stream is opened only when the body reads this part,
        // through DatabaseZipInput.
        val part = InputProvider(
            size,
            DatabaseZipInput(zipFile)
        )
        val partData = FormPart(
            "database",
            part,
            HeadersBuilder().apply {
                append("Content-Type", ContentType.Application.Zip.toString())
                append("Content-Disposition", "filename=database.zip")
            }.build()
        )
        formData.append(partData)
    }
}
