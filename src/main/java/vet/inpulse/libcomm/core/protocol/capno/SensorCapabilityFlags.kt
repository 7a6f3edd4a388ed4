/*
 * Assigns each sensor capability an Int bit position, from 0 to 2.
 */
package vet.inpulse.libcomm.core.protocol.capno

enum class SensorCapabilityFlags(val bit: Int) {
    CO2Mainstream(0),
    CO2Sidestream(1),
    O2Mainstream(2)
}
