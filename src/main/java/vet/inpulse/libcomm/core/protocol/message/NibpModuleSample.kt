/*
 * Holds one mutable blood-pressure reading with its status; the three extra floats default to
 * null.
 */
package vet.inpulse.libcomm.core.protocol.message

import vet.inpulse.libcomm.core.device.data.NibpStatus

data class NibpModuleSample(
	var bloodPressure: Float,
	var status: NibpStatus,
	var filter1: Float? = null,
	var filter2: Float? = null,
	var control: Float? = null
)
