/*
 * Describes one stream file by its path, size and MD5 sum string.
 */
package vet.inpulse.core.models.cloud

data class StreamFileInfo(
    val path: String,
    val size: Long,
    val md5Sum: String
)
