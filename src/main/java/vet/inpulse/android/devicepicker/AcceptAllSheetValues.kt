/*
 * Supplies a predicate that approves every modal bottom sheet state change by always returning
 * true, whatever the target value.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue

@OptIn(ExperimentalMaterialApi::class)
internal data object AcceptAllSheetValues : (ModalBottomSheetValue) -> Boolean {
	override fun invoke(it: ModalBottomSheetValue): Boolean {
		return true
	}
}
