package vet.inpulse.core.client.apis.impl

import okio.Source
import q4.a_2
import q4.g_2
import q4.h_2
import u4.d_2
import u4.q_2

internal class DatabaseFormData
constructor(
    private val size: Long?,
    private val zipFile: Source
) : (a_2) -> Unit {
    override fun invoke(formData: a_2) {
        val part = h_2(
            size,
            DatabaseZipInput(zipFile)
        )
        val partData = g_2(
            "database",
            part,
            q_2().apply {
                b("Content-Type", d_2.c.toString())
                // Unlike the logo part, this filename is sent without quotes.
                b("Content-Disposition", "filename=database.zip")
            }.k()
        )
        // Appends rather than replaces, so each invocation adds another "database" part to
        // formData.
        formData.a.add(partData)
    }
}
