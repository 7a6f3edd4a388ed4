/*
 * Forwards each Device a collected flow emits to the view model, which merges it into its list.
 */
package vet.inpulse.android.devicepicker.vm

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.libcomm.core.device.types.Device

internal class DeviceLocatingCollector<T> (private val viewModel:DevicePickerViewModel) : FlowCollector<Device> {

    override suspend fun emit(value: Device) {
        viewModel.mergeInfoFromDeviceIntoList(value)
    }
}
