/*
 * Models a download's states as a sealed hierarchy: not started, downloading with byte counts,
 * completed, or failed with an error.
 */
package vet.inpulse.shared.all.cloud

sealed interface DownloadProgress {
    data object NotStarted : DownloadProgress
    data object Completed : DownloadProgress
    data class Failed(val error: Throwable) : DownloadProgress
    data class Downloading(val downloaded: Long, val total: Long?) : DownloadProgress {
        /**
         * A fraction, not a percentage: 50 of 200 bytes gives 0.25. It is null when the total size
         * is unknown.
         */
        val percent: Float? = total?.let { downloaded / it.toFloat() }
    }
}
