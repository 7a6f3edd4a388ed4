/*
 * Renders each battery reading on the activity's battery icon by storing the reading, then setting
 * the icon's level, tint and drawable, or marking the battery unknown when the reading is null.
 */
package vet.inpulse.incardio.acquisition

import android.graphics.PorterDuff
import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.core.models.model.BatteryInfoModel
import vet.inpulse.incardio.R

internal class BatteryStreamCollector(private val activity: AcquisitionActivity) : FlowCollector<BatteryInfoModel?> {
    override suspend fun emit(value: BatteryInfoModel?) {
        // Stored before the null check, so anything reading this stream also sees null readings.
        activity.batteryStream.value = value
        if (value == null) {
            activity.setBatteryAsUnknown()
        } else {
            val batteryLevel = activity.getBatteryLevel(value.charge)
            val isCharging = value.isCharging
            activity.binding.battery.setImageLevel(batteryLevel)
            // Only level 1 while not charging gets the primary tint; any other level, or any
            // charging state, uses the secondary tint.
            if (batteryLevel == 1 && !isCharging) {
                activity.binding.battery.setColorFilter(activity.primaryColor, PorterDuff.Mode.SRC_IN)
            } else {
                activity.binding.battery.setColorFilter(activity.secondaryColor, PorterDuff.Mode.SRC_IN)
            }
            if (isCharging) {
                activity.binding.battery.setImageResource(R.drawable.ic_battery_charging_full)
            } else {
                activity.binding.battery.setImageResource(R.drawable.ic_battery_full)
            }
        }
    }
}
