/*
 * Declares file-private unit labels for ECG gain and paper speed.
 */
package vet.inpulse.incardio.core.utils

private const val ecgGainUnit = "mm/mV"
private const val ecgSpeedUnit = "mm/s"
