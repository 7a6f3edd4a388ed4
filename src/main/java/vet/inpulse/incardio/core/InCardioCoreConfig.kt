package vet.inpulse.incardio.core

/**
 * Both versions are plain strings; DB_VERSION is tracked separately from VERSION.
 */
object InCardioCoreConfig {
    const val DB_VERSION = "18"

    /**
     * Version of the InCardio_Core.
     */
    const val VERSION = "14.0.0"
}
