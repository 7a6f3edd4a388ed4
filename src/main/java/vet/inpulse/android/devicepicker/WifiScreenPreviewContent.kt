/*
 * Renders a preview screen with an Open button and the Wi-Fi connect popup. Pressing the button
 * shows the bottom sheet, starts a looping job that toggles the shared scanning flag, and
 * publishes a network list that grows over time. The loop's Job is kept in scanJob so that another
 * handler can cancel it. The popup reads popupState and connectPopupIsOpen, so changes made
 * elsewhere to those states redraw it.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Button
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
internal class WifiScreenPreviewContent(
	private val scope: CoroutineScope,
	private val sheetState: ModalBottomSheetState,
	private val scanningState: MutableStateFlow<Boolean>,
	private val scanJob: MutableState<Job?>,
	private val networkItemsState: MutableStateFlow<List<WifiNetworkItemModel>>,
	private val networkItemsToSend: List<WifiNetworkItemModel>,
	private val popupState: State<WifiPopupState>,
	private val connectPopupIsOpen: MutableState<Boolean>,
) {
	@Composable
	operator fun invoke() {
		Column(
			modifier = Modifier,
		) {
			Button(
				onClick = {
					scope.launch {
						sheetState.show()
					}
					// Simulated scanning indicator until the job is cancelled
					scanJob.value = scope.launch {
						// Each cycle keeps the indicator on for 1000 ms and off for 250 ms,
						// repeating until the job is cancelled.
						while (this.isActive) {
							scanningState.value = true
							delay(1_000L)
							scanningState.value = false
							delay(250L)
						}
					}
					// Reveals the preview networks one by one
					scope.launch {
						// Counts 0 to 3 publish the first 0, 1, 2 and 3 items one second apart.
						// With six items to send, the last three never appear; with two, take
						// returns both from count 2 on.
						for (count in 0..<4) {
							networkItemsState.value = networkItemsToSend.take(count)
							delay(1_000L)
						}
					}
				},
			) {
				Text("Open")
			}
		}
		WifiConnectPopup(
			state = this.popupState.value,
			isOpen = this.connectPopupIsOpen.value,
			onDismissRequest = remember {
				{
					this.connectPopupIsOpen.value = false
				}
			},
		)
	}
}
