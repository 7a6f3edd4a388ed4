/*
 * Lazy verbose-log message for turning swipe refresh on.
 */
package vet.inpulse.incardio

object EnableSwipeRefreshLog : () -> String {
    override fun invoke() = "enable swipe refresh"
}
