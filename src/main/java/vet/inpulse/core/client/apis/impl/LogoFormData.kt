package vet.inpulse.core.client.apis.impl

import java.util.Locale
import okio.Source
import q4.a_2
import q4.g_2
import q4.h_2
import u4.q_2
import vet.inpulse.core.client.apis.SupportedImageExtension

internal class LogoFormData
constructor(
    private val size: Long?,
    private val source: Source,
    private val imageExtension: SupportedImageExtension
) : (a_2) -> Unit {
    override fun invoke(formData: a_2) {
        val part = h_2(
            size,
            LogoImageInput(source)
        )
        val partData = g_2(
            "logo",
            part,
            q_2().apply {
                // An entry named PNG yields "image/png" and filename "logo.png". Locale.ROOT keeps
                // the lowercasing independent of the device locale.
                val contentTypeExtension = imageExtension.name.lowercase(Locale.ROOT)
                b("Content-Type", "image/$contentTypeExtension")
                b("Content-Disposition", "filename=\"logo.$contentTypeExtension\"")
            }.k()
        )
        // Appends rather than replaces, so repeated invocations add duplicate "logo" parts.
        formData.a.add(partData)
    }
}
