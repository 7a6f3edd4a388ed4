/*
 * Builds a log text for the start of a header's stream file upload, with the file count and each
 * file's size in list order.
 */
package vet.inpulse.core.client.cloudSync.impl

import vet.inpulse.core.models.cloud.StreamFileInfo
import vet.inpulse.core.models.streams.StreamDataHeader
import vet.inpulse.core.models.streams.reference

internal class SendingStreamFilesMessage(
    private val header: StreamDataHeader,
    private val fileInfoList: List<StreamFileInfo>
) : () -> String {
    override fun invoke(): String {
        return "sending stream FILES for header ${header.reference}" +
                ". NumFiles: ${fileInfoList.size}" +
                ". FileSizes: ${fileInfoList.map { it.size }}"
    }
}
