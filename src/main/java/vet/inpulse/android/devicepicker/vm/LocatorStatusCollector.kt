/*
 * Copies each combined locator status into the view model's observable state, overwriting the
 * previous value.
 */
package vet.inpulse.android.devicepicker.vm

import kotlinx.coroutines.flow.FlowCollector
import vet.inpulse.android.devicepicker.LocatorStatus

/** Updates [DevicePickerViewModel.locatorStatus] from the combined flow. */
internal class LocatorStatusCollector(
    private val model: DevicePickerViewModel,
) : FlowCollector<LocatorStatus> {
    override suspend fun emit(status: LocatorStatus) {
        // Replaces the whole snapshot rather than merging it.
        model.locatorStatus.value = status
    }
}
