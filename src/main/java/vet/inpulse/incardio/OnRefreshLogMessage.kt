/*
 * Lazy log message that supplies the fixed text onRefresh.
 */
package vet.inpulse.incardio

object OnRefreshLogMessage : () -> String {
    override fun invoke() = "onRefresh"
}
