package vet.inpulse.core.client.persistence.database.implementation

import java.security.MessageDigest

import okio.BufferedSource
import okio.ByteString

fun BufferedSource.md5(): ByteString {
    val digestBuffer = ByteArray(8192)
    val digest = MessageDigest.getInstance("MD5")
    // Feed the source into the digest until it is exhausted
    while (true) {
        val len = read(digestBuffer)
        // Read returns -1 once the source is exhausted; only the first len bytes are fed in.
        if (len <= 0) break
        digest.update(digestBuffer, 0, len)
    }
    return ByteString.of(*digest.digest())
}
