/*
 * Singleton message with no fields, typed GetNibpCalibrationParameters; toString returns its bare
 * name.
 */
package vet.inpulse.libcomm.core.protocol.message

data object GetNibpCalibrationParameters : Message(MessageType.GetNibpCalibrationParameters) {
    override fun toString(): String = "GetNibpCalibrationParameters"
}
