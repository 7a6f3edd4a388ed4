/*
 * Constant log message noting that the service exam is being initialized.
 */
package vet.inpulse.incardio.acquisition

internal object ServiceInitializingLog: () -> String {
    override operator fun invoke() = "initializing service exam..."
}
