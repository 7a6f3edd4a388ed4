/*
 * Adds a logo image to a multipart form as a part named "logo". Its content type and filename both
 * come from the chosen image extension. The image stream is opened only when the body reads the
 * part, through LogoImageInput.
 */
package vet.inpulse.core.client.apis.impl

import java.util.Locale
import okio.Source
import io.ktor.client.request.forms.FormBuilder
import io.ktor.client.request.forms.FormPart
import io.ktor.client.request.forms.InputProvider
import io.ktor.http.HeadersBuilder
import vet.inpulse.core.client.apis.SupportedImageExtension

internal class LogoFormData
constructor(
    private val size: Long?,
    private val source: Source,
    private val imageExtension: SupportedImageExtension
) : (FormBuilder) -> Unit {
    override fun invoke(formData: FormBuilder) {
        val part = InputProvider(
            size,
            LogoImageInput(source)
        )
        val partData = FormPart(
            "logo",
            part,
            HeadersBuilder().apply {
                // Locale.ROOT keeps lowercasing independent of the device locale. For example, a
                // constant named PNG gives image/png and logo.png.
                val contentTypeExtension = imageExtension.name.lowercase(Locale.ROOT)
                append("Content-Type", "image/$contentTypeExtension")
                append("Content-Disposition", "filename=\"logo.$contentTypeExtension\"")
            }.build()
        )
        formData.append(partData)
    }
}
