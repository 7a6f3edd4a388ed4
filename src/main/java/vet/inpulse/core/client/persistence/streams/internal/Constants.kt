package vet.inpulse.core.client.persistence.streams.internal

/**
 * 2 * 1024 * 1024 = 2,097,152 bytes, the default maximum piece size.
 */
internal const val SIZE_2MB = 1024 * 1024 * 2L
/**
 * Must be the first int of every header file, since the reader rejects anything else.
 */
internal const val MAGIC_NUMBER = 956574492
