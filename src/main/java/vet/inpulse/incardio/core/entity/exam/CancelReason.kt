/*
 * Numeric cancel reason codes. getReasonFromValue returns null for any value other than 0, 1 or 2.
 */
package vet.inpulse.incardio.core.entity.exam

enum class CancelReason(val value: Int) {
    BAD_QUALITY(0),
    CANCELED_BY_REQUESTOR(1),
    OTHER_REASON(2);

    companion object {
        @JvmStatic
        fun getReasonFromValue(cancelReasonValue: Int): CancelReason? {
            return entries.find { it.value == cancelReasonValue }
        }
    }
}
