/*
 * Upload states: not started, uploading with an uploaded count and a nullable total, completed
 * with a URL, or failed with its error.
 */
package vet.inpulse.core.client.apis

sealed interface UploadProgress {
  object NotStarted : UploadProgress
  data class Uploading(val uploaded: Long, val total: Long?) : UploadProgress
  data class Completed(val url: String) : UploadProgress
  data class Failed(val error: Throwable) : UploadProgress
}
