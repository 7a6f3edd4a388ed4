/*
 * Singleton function object that returns a fixed log line naming onCreate.
 */
package vet.inpulse.incardio.acquisition

internal data object OnCreateLogMessage : () -> String {
  override fun invoke(): String = "AcquisitionService.onCreate()"
}
