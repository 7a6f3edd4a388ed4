/*
 * Reports whether a capnography message carries a GetSensorSettings entry whose settings value is
 * an instance of the given class, so a caller can look for the reply to one particular setting.
 */
package vet.inpulse.libcomm.core.device.module.impl

import kotlin.reflect.KClass
import vet.inpulse.libcomm.core.protocol.capno.GetSensorSettings
import vet.inpulse.libcomm.core.protocol.capno.SensorSetting
import vet.inpulse.libcomm.core.protocol.message.CapnoData
import vet.inpulse.libcomm.core.protocol.message.Message

suspend fun Message.capnoHasSensorSetting(expectedClassResponse: KClass<out SensorSetting>): Boolean {
    if (this is CapnoData) {
        this.data?.let {
            it.forEach {
                // Entries of any other kind, or whose settings are of another class, are skipped;
                // the first match returns true from the function, and null data ends in false.
                if (it is GetSensorSettings && expectedClassResponse.isInstance(it.settings)) {
                    return true
                }
            }
        }
    }
    return false
}
