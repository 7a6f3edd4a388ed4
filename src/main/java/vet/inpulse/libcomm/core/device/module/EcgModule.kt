/*
 * Contract for ECG acquisition: a sample stream, a nullable sampling rate and a lost-sample
 * counter as state flows, and an optional data type.
 */
package vet.inpulse.libcomm.core.device.module

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.libcomm.core.device.data.EcgDataType

interface EcgModule : DeviceModule {

    fun ecgStream(): Flow<EcgData>

    val ecgSamplingRate: StateFlow<Float?>

    val ecgLostSamples: StateFlow<Int>

    val ecgDataType: EcgDataType?

}
