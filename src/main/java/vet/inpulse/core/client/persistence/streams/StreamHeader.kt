/*
 * Metadata shared by stream headers, where only modified is mutable and can change after creation.
 */
package vet.inpulse.core.client.persistence.streams

import vet.inpulse.core.models.model.StreamDataType

interface StreamHeader {
    val headerVersion: Int
    val coreVersion: String
    val created: Long
    var modified: Long
    val type: StreamDataType
    val device: InPulseDeviceInfo
}
