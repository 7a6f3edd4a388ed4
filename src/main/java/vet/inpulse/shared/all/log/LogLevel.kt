package vet.inpulse.shared.all.log

/**
 * value equals ordinal + 1. Keep both in the same order when adding levels.
 */
enum class LogLevel(val value: Int) {
    /** Less than debug level log */
    TRACE(1), // logLevel.ordinal + 1
    /** "noisy" logs */
    VERBOSE(2),
    /** debug logs */
    DEBUG(3),
    /** Info logs */
    INFO(4),
    /** Warning logs */
    WARNING(5),
    /** Error logs, the highest level */
    ERROR(6),
}
