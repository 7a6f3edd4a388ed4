package vet.inpulse.core.client.persistence.streams.internal

import kotlinx.serialization.json.Json

/**
 * 2 * 1024 * 1024 = 2,097,152 bytes, the default maximum piece size.
 */
internal const val SIZE_2MB = 1024 * 1024 * 2L
/**
 * Must be the first int of every header file, since the reader rejects anything else.
 */
internal const val MAGIC_NUMBER = 956574492

// The JSON form of the stream headers, shared by the readers and writers.
internal val streamHeaderJson: Json = Json
