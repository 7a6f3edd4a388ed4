/*
 * Renders one lazy-list row for each index. It looks up the network model in the shared list,
 * reads its name, bar count, connected flag and locked flag, and draws a WifiNetworkItem with
 * small vertical padding. A per-row click handler forwards that row's model to the caller's
 * callback.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class WifiNetworkPickerItemContent(
    private val items: List<WifiNetworkItemModel>,
    private val onItemClicked: (WifiNetworkItemModel) -> Unit,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index comes from the lazy list, whose count matches this list's size.
        val item = items[index]
        val name = item.name
        val signalStrength = item.wifiBars
        val isConnected = item.connected
        val isLocked = item.locked
        // Two dp above and below keeps adjacent rows slightly apart.
        val modifier = Modifier.padding(PaddingValues(top = 2.dp, bottom = 2.dp))

        // The arguments are positional, so their order must follow WifiNetworkItem's parameter
        // order.
        WifiNetworkItem(
            name,
            signalStrength,
            isLocked,
            isConnected,
            modifier,
            WifiNetworkPickerItemClick(onItemClicked, item),
        )
    }
}
