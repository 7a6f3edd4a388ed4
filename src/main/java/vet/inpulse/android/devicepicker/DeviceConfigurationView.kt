/*
 * Composables that show a device's settings as a column of card rows, plus a dialog for editing
 * its friendly name. DeviceConfigurationView decides which rows appear from null values and
 * availability flags, and passes callbacks down to DeviceConfigurationField. That field turns a
 * non-null action into an enabled, clickable card with a trailing icon, and a non-null remove
 * action into a close button. The only state is inside the popup, which keeps the edited text
 * locally and hands it to the confirm callback while the caller owns isOpen. The preview functions
 * call these composables with fixed sample values.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.Badge
import androidx.compose.material.BadgedBox
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.BrokenImage
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.InsertDriveFile
import androidx.compose.material.icons.filled.LooksOne
import androidx.compose.material.icons.filled.Numbers
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import vet.inpulse.android.R

/**
 * A single device configuration row: leading icon, title with badge, description and value.
 * The row is clickable only when [action] is set; [removeAction] shows a trailing remove button.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun DeviceConfigurationField(
    title: String,
    description: String,
    icon: ImageVector,
    text: String,
    action: (() -> Unit)? = null,
    actionIcon: ImageVector? = null,
    actionIconTint: Color? = null,
    removeAction: (() -> Unit)? = null,
    badge: @Composable BoxScope.() -> Unit = {},
) {
    // The clickable Card overload needs a non-null onClick, so a no-op is passed when action is
    // null, and enabled = false then keeps the card from reacting to taps.
    Card(
        onClick = action ?: {},
        modifier = Modifier.padding(2.dp),
        enabled = action != null,
        shape = MaterialTheme.shapes.medium
    ) {
        Row(
            modifier = Modifier.padding(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(icon, "", Modifier.size(48.dp))
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the text column all the width left after the leading icon and any
            // trailing buttons, so long values wrap instead of pushing those buttons off the row.
            Column(modifier = Modifier.weight(1f)) {
                // badge defaults to an empty lambda, so BadgedBox draws nothing beside the title
                // unless a caller supplies content such as Badge().
                BadgedBox(badge = badge) {
                    Text(title, style = MaterialTheme.typography.subtitle1)
                }
                Text(
                    description,
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.body1
                )
                Text(text, style = MaterialTheme.typography.body2)
            }
            // The remove button does not depend on action, so a row can have both, one or neither;
            // the Wi-Fi row passes both.
            if (removeAction != null) {
                IconButton(onClick = removeAction) {
                    Icon(Icons.Filled.Close, "")
                }
            }
            // actionIcon and actionIconTint are read only in this branch, so they have no effect
            // on a row without an action.
            if (action != null) {
                // Trailing indicator that the row opens further settings
                Icon(
                    actionIcon ?: Icons.Filled.ChevronRight,
                    "",
                    tint = actionIconTint ?: MaterialTheme.colors.onSurface
                )
            }
        }
    }
}

/**
 * Lists the available configuration fields of a device; fields whose value is missing are hidden.
 */
@Composable
fun DeviceConfigurationView(
    mac: String?,
    serial: String?,
    firmwareVersion: String?,
    hasFirmwareUpdateAvailable: Boolean,
    onFirmwareClicked: (() -> Unit)?,
    friendlyNameAvailable: Boolean,
    friendlyName: String?,
    onFriendlyNameClicked: (() -> Unit)?,
    wifiAvailable: Boolean,
    wifiText: String?,
    onWifiClicked: (() -> Unit)?,
    onWifiClearClicked: (() -> Unit)?,
) {
    // Rows always appear in the same order: MAC, serial, firmware, friendly name, Wi-Fi.
    Column {
        // The MAC and serial rows pass no action, so they render as disabled, read-only cards.
        if (mac != null) {
            DeviceConfigurationField(
                stringResource(R.string.inp_mac),
                stringResource(R.string.inp_mac_address_of_bt_inferface),
                Icons.Filled.Bluetooth,
                mac
            )
        }
        if (serial != null) {
            DeviceConfigurationField(
                stringResource(R.string.inp_serial),
                stringResource(R.string.inp_equipment_serial_number),
                Icons.Filled.Numbers,
                serial
            )
        }
        // This row is clickable only when onFirmwareClicked is non-null, and the badge lambda is
        // chosen here so a Badge appears on the title only when hasFirmwareUpdateAvailable is
        // true.
        if (firmwareVersion != null) {
            DeviceConfigurationField(
                stringResource(R.string.inp_firmware),
                stringResource(R.string.inp_firmware_version_number),
                Icons.Filled.InsertDriveFile,
                firmwareVersion,
                action = onFirmwareClicked,
                badge = if (hasFirmwareUpdateAvailable) {
                    { Badge() }
                } else {
                    {}
                }
            )
        }
        // The friendly-name and Wi-Fi rows are gated by flags rather than by null values, so they
        // still show, with an empty value line, when friendlyName or wifiText is null.
        if (friendlyNameAvailable) {
            DeviceConfigurationField(
                stringResource(R.string.inp_set_friendly_name),
                stringResource(R.string.inp_friendly_name_chosen_for_device),
                Icons.Filled.LooksOne,
                friendlyName ?: "",
                action = onFriendlyNameClicked
            )
        }
        if (wifiAvailable) {
            DeviceConfigurationField(
                stringResource(R.string.inp_wifi),
                stringResource(R.string.inp_wifi_configured_network),
                Icons.Filled.Wifi,
                wifiText ?: "",
                action = onWifiClicked,
                removeAction = onWifiClearClicked
            )
        }
    }
}

/**
 * Shows every row with the update badge on; the arguments are positional, so "31" is the firmware
 * version and "Disconnected" is the Wi-Fi text.
 */
@Composable
fun DeviceConfigurationViewPreview() {
    DeviceConfigurationView(
        "12:34:45:67:12:12",
        "1238123",
        "31",
        true,
        {},
        true,
        "Monitor Cl\u00ednica",
        {},
        true,
        "Disconnected",
        {},
        {}
    )
}

@Composable
fun DeviceReadOnlyConfigurationPreview() {
    // With action = null the card is disabled and no trailing chevron is drawn.
    DeviceConfigurationField("Title", "Description", Icons.Filled.BrokenImage, "Name", action = null)
}

@Composable
fun DeviceWifiConfigurationPreview() {
    // Unlike the other previews, this one wraps the field in MaterialTheme.
    MaterialTheme {
        DeviceConfigurationField(
            title = "Wi-Fi",
            description = "Configured network",
            icon = Icons.Filled.Wifi,
            text = "Disconnected",
            action = {},
            removeAction = {}
        )
    }
}

/**
 * Dialog to edit the device's friendly name; [confirmButton] receives the edited text.
 */
@Composable
fun FriendlyNameConfigurationPopup(
    title: String,
    initialFriendlyName: String,
    isOpen: Boolean,
    onDismissRequest: () -> Unit,
    confirmButton: (String) -> Unit,
    confirmButtonText: String,
) {
    // The remembered text lives only while isOpen is true, so closing discards edits and the next
    // opening starts again from initialFriendlyName; remember has no key, so a change to
    // initialFriendlyName while the dialog is open is not picked up.
    if (isOpen) {
        var textField by remember { mutableStateOf(initialFriendlyName) }
        AlertDialog(
            onDismissRequest = onDismissRequest,
            confirmButton = {
                TextButton(onClick = { confirmButton(textField) }) {
                    Text(confirmButtonText)
                }
            },
            title = { Text(title) },
            text = {
                TextField(value = textField, onValueChange = { textField = it })
            }
        )
    }
}

@Composable
fun FriendlyNamePopupPreview() {
    // Dismissing sets isOpen to false and closes the preview dialog, while the no-op confirm
    // callback leaves it open.
    var isOpen by remember { mutableStateOf(true) }
    FriendlyNameConfigurationPopup(
        "Nome amig\u00e1vel",
        "Testing Name",
        isOpen,
        { isOpen = false },
        {},
        "Salvar"
    )
}
