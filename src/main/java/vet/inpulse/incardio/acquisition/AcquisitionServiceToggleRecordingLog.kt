/*
 * Supplies the fixed log message text "toggleRecording()" when invoked.
 */
package vet.inpulse.incardio.acquisition

internal object AcquisitionServiceToggleRecordingLog : () -> String {
    override fun invoke(): String {
        return "toggleRecording()"
    }
}
