/*
 * Log message for the start of save-forward collection, built only when invoked.
 */
package vet.inpulse.incardio.core.acquisition

private object StartCollectingLog : Function0<String> {
    override fun invoke(): String = "[SAVE-FORWARD] starting to collect from rawDataStream"
}
