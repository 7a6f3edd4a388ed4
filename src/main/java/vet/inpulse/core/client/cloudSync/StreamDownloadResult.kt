/*
 * Outcomes of a stream download: headers fetched, headers with no data on the server,
 * AlreadyDownloaded, or a failure cause with an optional exception.
 */
package vet.inpulse.core.client.cloudSync

import vet.inpulse.core.models.streams.StreamDataHeader

sealed class StreamDownloadResult {
  data class Success(val headers: Collection<StreamDataHeader>) : StreamDownloadResult()
  data class NoDataOnServer(val headers: Collection<StreamDataHeader>) : StreamDownloadResult()
  data object AlreadyDownloaded : StreamDownloadResult()
  data class Error(val cause: SyncErrorCause, val error: Throwable?) : StreamDownloadResult()
}
