/*
 * Supplies the text "Battery: " followed by the model's string form, built only when invoked.
 */
package vet.inpulse.incardio.acquisition

import vet.inpulse.core.models.model.BatteryInfoModel

internal class BatteryInfoMessage(private val batteryInfo: BatteryInfoModel): () -> String {
    override fun invoke(): String {
        return "Battery: $batteryInfo"
    }

}
