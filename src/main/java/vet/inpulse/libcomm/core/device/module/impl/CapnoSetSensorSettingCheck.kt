/*
 * Applies the same test as capnoHasSensorSetting: it gives true when a capnography message holds a
 * GetSensorSettings entry whose settings are an instance of expectedClassResponse.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlin.reflect.KClass
import vet.inpulse.libcomm.core.protocol.capno.GetSensorSettings
import vet.inpulse.libcomm.core.protocol.capno.SensorSetting
import vet.inpulse.libcomm.core.protocol.message.CapnoData
import vet.inpulse.libcomm.core.protocol.message.Message

/**
 * The parameter is KClass<SensorSetting> with no variance, so a caller must pass exactly that
 * type; a subtype's class reference, as capnoHasSensorSetting accepts, does not fit.
 */
suspend fun Message.capnoHasSetSensorSetting(expectedClassResponse: KClass<SensorSetting>): Boolean {
    if (this is CapnoData) {
        this.data?.let {
            it.forEach {
                if (it is GetSensorSettings && expectedClassResponse.isInstance(it.settings)) {
                    return true
                }
            }
        }
    }
    return false
}
