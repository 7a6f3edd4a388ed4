/*
 * Supplies a fixed failure log text for saving the connected device.
 */
package vet.inpulse.incardio.core.acquisition

private object AssociateDeviceToExamFailureMessage : () -> String {
  override fun invoke(): String = "Fail to save device after connecting to it"
}
