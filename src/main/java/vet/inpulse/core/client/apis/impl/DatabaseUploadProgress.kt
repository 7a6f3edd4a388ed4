/*
 * Sends an Uploading event with bytes sent so far and total length on the producer's channel,
 * suspending while its buffer is full.
 */
package vet.inpulse.core.client.apis.impl

import kotlinx.coroutines.channels.ProducerScope
import vet.inpulse.core.client.apis.UploadProgress

internal suspend fun ProducerScope<UploadProgress>.sendDatabaseUploadProgress(
    bytesSend: Long,
    contentLength: Long
) {
    send(UploadProgress.Uploading(bytesSend, contentLength))
}
