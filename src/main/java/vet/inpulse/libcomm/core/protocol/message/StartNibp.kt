/*
 * Command made of eight fixed-width numeric fields, tagged MessageType.StartNibpProcedure, whose
 * name differs from this class name.
 */
package vet.inpulse.libcomm.core.protocol.message

public data class StartNibp(
    val maxPressure: Short,
    val slope: Short,
    val finalCuffPressure: Byte,
    val minimumCurrent: Byte,
    val noCuffTime: Byte,
    val controlP: Float,
    val controlI: Float,
    val controlD: Float
) : Message(MessageType.StartNibpProcedure)
