/*
 * Lazy verbose-log message for turning swipe refresh off.
 */
package vet.inpulse.incardio

object DisableSwipeRefreshLog : () -> String {
    override fun invoke() = "disable swipe refresh"
}
