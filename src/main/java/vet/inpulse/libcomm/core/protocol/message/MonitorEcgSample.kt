/*
 * One ECG monitor sample: a lead-off byte plus three Int lead values.
 */
package vet.inpulse.libcomm.core.protocol.message

data class MonitorEcgSample(val leadOff: Byte, val lead1: Int, val lead2: Int, val lead3: Int)
