package vet.inpulse.core.client.apis.impl

import T4.i_2
import U4.b_2
import W4.c_2
import okio.Source
import okio.buffer

internal class DatabaseZipInput(private val zipFile: Source) : () -> i_2 {
    /**
     * Every call wraps the same zipFile, which is never reopened or rewound between calls.
     */
    override fun invoke(): i_2 {
        // Expose the zip file as a pooled input for the multipart body
        val buffer = zipFile.buffer().inputStream()
        val pool = b_2.k
        return c_2(buffer, pool)
    }
}
