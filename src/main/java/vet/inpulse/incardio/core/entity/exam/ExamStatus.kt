/*
 * Numeric exam synchronization states.
 */
package vet.inpulse.incardio.core.entity.exam

enum class ExamStatus(val value: Int) {
    LOCAL_ONLY(0),
    SYNCHRONIZING(1),
    LOCAL_AND_SERVER(2),
    SERVER_ONLY(3);

    companion object {
        fun getStatusFromValue(statusValue: Int): ExamStatus {
            // Indexes by declaration order, so a value outside 0 to 3 throws
            // IndexOutOfBoundsException.
            return entries[statusValue]
        }
    }
}
