/*
 * Renders the device picker in a preview, backed by a mock view model that is already locating
 * devices, with each callback stubbed out.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel

import vet.inpulse.android.devicepicker.fragment.MockDevicePickerViewModel

@Composable
@Preview
fun DevicePickerCompletePreview() {
    // The factory runs only when no view model exists yet for this owner, so startLocating is not
    // repeated on recomposition.
    val viewModel = viewModel {
        MockDevicePickerViewModel<Unit>().apply {
            startLocating()
        }
    }

    MaterialTheme {
        // Both flags are true, both predicates accept every input, and the last callback does
        // nothing.
        DevicePicker(
            viewModel,
            true,
            true,
            { _, _ -> true },
            { _, _ -> true },
            { _, _ -> }
        )
    }
}
