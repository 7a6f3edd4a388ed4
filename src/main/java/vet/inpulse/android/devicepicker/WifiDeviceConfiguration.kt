/*
 * Builds the Compose UI for choosing a Wi‑Fi network and entering its password.
 * WifiNetworkPickerSheet lists WifiNetworkItemModel entries as WifiNetworkItem cards, and a click
 * on one hands the whole model back to the caller. WifiConnectPopup draws a dialog whose title,
 * body and buttons all depend on the WifiPopupState it is given. The caller owns that state and a
 * separate open flag, and the popup acts only through the callbacks carried by the state. The
 * previews wire these together with MutableStateFlows: a button shows the sheet and fills the
 * list, and an item click stops the scan, sets a Password state and opens the popup.
 */
package vet.inpulse.android.devicepicker

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.filled.Wifi1Bar
import androidx.compose.material.icons.filled.Wifi2Bar
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import vet.inpulse.android.R

/**
 * Text field for a password; the caller owns the text. Only the reveal flag is kept here, in
 * remember, so it is lost whenever this composable leaves the composition.
 */
@Composable
fun PasswordField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    var isPasswordRevealed by remember { mutableStateOf(false) }
    // derivedStateOf recomputes only when isPasswordRevealed changes, so a new
    // PasswordVisualTransformation is built only on a toggle and not on every keystroke.
    val visualTransformation by remember {
        derivedStateOf {
            if (isPasswordRevealed) VisualTransformation.None else PasswordVisualTransformation()
        }
    }

    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text("Senha") },
        trailingIcon = {
            val icon = if (isPasswordRevealed) {
                Icons.Filled.VisibilityOff
            } else {
                Icons.Filled.Visibility
            }
            IconButton(onClick = { isPasswordRevealed = !isPasswordRevealed }) {
                Icon(icon, contentDescription = null)
            }
        },
        visualTransformation = visualTransformation,
    )
}

/**
 * Returns before any remember when closed, so the typed password is dropped on close and starts
 * empty each time the dialog opens again.
 */
@Composable
fun WifiConnectPopup(
    state: WifiPopupState,
    isOpen: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
) {
    if (!isOpen)
        return

    // This local text is the only link between the PasswordField and the Conectar button. It
    // survives changes of state while the dialog stays open, so going from Password to Error and
    // back keeps what was typed.
    var wifiPassword by remember { mutableStateOf("") }

    // Each slot runs its own exhaustive when over all six states, so a new WifiPopupState variant
    // must be handled in confirmButton, dismissButton, title and text.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            when (state) {
                is WifiPopupState.Connecting -> {}
                is WifiPopupState.Error -> {}
                is WifiPopupState.Password -> {
                    // Reads wifiPassword when the button is clicked, so onConfirm receives the
                    // current text rather than the text at composition.
                    TextButton(onClick = { state.onConfirm(wifiPassword) }) {
                        Text("Conectar")
                    }
                }
                is WifiPopupState.Success -> {
                    // Success and Error both show an OK button, but Success puts it in the confirm
                    // slot and Error in the dismiss slot.
                    TextButton(onClick = state.onDismiss) {
                        Text("OK")
                    }
                }
                is WifiPopupState.Disconnect -> {
                    TextButton(onClick = state.onDisconnect) {
                        Text("Desconectar")
                    }
                }
                // Idle draws no buttons, an empty title and an empty body, so an open dialog in
                // Idle is a bare box that only onDismissRequest can close.
                WifiPopupState.Idle -> {}
            }
        },
        modifier = modifier,
        dismissButton = {
            when (state) {
                is WifiPopupState.Connecting -> {
                    // Connecting offers only Cancel, which calls the state's onCancel; tapping
                    // outside still calls onDismissRequest.
                    TextButton(onClick = state.onCancel) {
                        Text("Cancelar")
                    }
                }
                is WifiPopupState.Error -> {
                    TextButton(onClick = state.onDismiss) {
                        Text("OK")
                    }
                }
                is WifiPopupState.Password -> {}
                is WifiPopupState.Success -> {}
                is WifiPopupState.Disconnect -> {}
                WifiPopupState.Idle -> {}
            }
        },
        title = {
            val title = when (state) {
                is WifiPopupState.Connecting ->
                    stringResource(R.string.inp_wifi_connecting_to_network_name, state.networkName)
                is WifiPopupState.Disconnect ->
                    stringResource(R.string.inp_wifi_disconnect_to_network_name, state.networkName)
                is WifiPopupState.Error ->
                    stringResource(R.string.inp_wifi_error_network_name, state.networkName)
                is WifiPopupState.Password ->
                    stringResource(R.string.inp_wifi_password_network_name, state.networkName)
                is WifiPopupState.Success ->
                    stringResource(R.string.inp_wifi_connected_network_name, state.networkName)
                WifiPopupState.Idle -> ""
            }
            Text(title)
        },
        text = {
            when (state) {
                is WifiPopupState.Connecting -> {
                    // The text takes weight(1f) of the row, which pushes the spinner to the right
                    // edge.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            stringResource(R.string.inp_wifi_connecting_desc),
                            Modifier.weight(1f),
                        )
                        CircularProgressIndicator()
                    }
                }
                is WifiPopupState.Error -> {
                    // The when covers both ErrorType values with no else, so adding an error type
                    // will not compile until a message is given here.
                    val message = when (state.error) {
                        WifiPopupState.Error.ErrorType.WrongPassword ->
                            stringResource(R.string.inp_wifi_error_wrong_password)
                        WifiPopupState.Error.ErrorType.Timeout ->
                            stringResource(R.string.inp_wifi_error_timeout)
                    }
                    Column {
                        Text(message)
                    }
                }
                is WifiPopupState.Password -> {
                    // Arguments are positional: the current text, a setter for the local text, and
                    // a full-width modifier.
                    PasswordField(
                        wifiPassword,
                        { wifiPassword = it },
                        Modifier.fillMaxWidth(),
                    )
                }
                is WifiPopupState.Success -> {
                    Text(stringResource(R.string.inp_wifi_connected_success_desc))
                }
                is WifiPopupState.Disconnect -> {
                    Text(stringResource(R.string.inp_wifi_disconnect_desc))
                }
                WifiPopupState.Idle -> {}
            }
        },
    )
}

/**
 * Renders the dialog open in Idle, which shows the empty layout.
 */
@Preview
@Composable
fun WifiConnectPopupPreview() {
    MaterialTheme {
        WifiConnectPopup(
            state = WifiPopupState.Idle,
            isOpen = true,
            onDismissRequest = {},
        )
    }
}

/**
 * Needs the experimental opt-in for the clickable Card overload that takes onClick.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun WifiNetworkItem(
    name: String,
    wifiBars: Int,
    locked: Boolean,
    connected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = { },
) {
    // Only 1, 2 and 3 map to bar icons. Any other count, such as 0, 4 or a negative number, shows
    // WifiOff; for example, wifiBars = 4 gives WifiOff, not the full icon.
    val wifiBarIcon = when (wifiBars) {
        1 -> Icons.Filled.Wifi1Bar
        2 -> Icons.Filled.Wifi2Bar
        3 -> Icons.Filled.Wifi
        else -> Icons.Filled.WifiOff
    }

    Card(
        onClick = onClick,
        modifier = modifier,
        shape = MaterialTheme.shapes.small,
    ) {
        // One size for all three icons so the row keeps its height whichever icons are present.
        val iconSize = 32.dp
        Row(
            modifier = Modifier.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The name takes the spare width, so the icons stay at the right edge in the order
            // check, lock, signal.
            Text(name, Modifier.weight(1f))
            if (connected) {
                Icon(Icons.Filled.Check, contentDescription = null, modifier = Modifier.size(iconSize))
            }
            if (locked) {
                Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(iconSize))
            }
            Icon(wifiBarIcon, contentDescription = null, modifier = Modifier.size(iconSize))
        }
    }
}

@Preview
@Composable
fun WifiNetworkItemPreview() {
    WifiNetworkItem(
        name = "Rede A",
        wifiBars = 2,
        locked = true,
        connected = true,
    )
}

/**
 * Only the list gets the caller's modifier; the Surface and header ignore it.
 */
@Composable
fun WifiNetworkPickerSheet(
    networkItems: List<WifiNetworkItemModel>,
    scanning: Boolean,
    onItemClicked: (WifiNetworkItemModel) -> Unit,
    onDismissClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Rounds the top corners only, so the sheet sits flush against the bottom of the screen.
    Surface(
        shape = MaterialTheme.shapes.large.copy(
            bottomStart = CornerSize(0.dp),
            bottomEnd = CornerSize(0.dp),
        ),
    ) {
        // No bottom padding here; the list's own contentPadding spaces the last item.
        Column(modifier = Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onDismissClicked) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
                Spacer(Modifier.width(4.dp))
                Text(
                    "Redes Wi-Fi Dispon\u00edveis",
                    Modifier.weight(1f),
                    style = MaterialTheme.typography.h6,
                )
                // The spinner is shown only while scanning is true, so the header changes layout
                // as it comes and goes.
                if (scanning) {
                    CircularProgressIndicator(Modifier.size(32.dp))
                }
            }
            LazyColumn(
                modifier = modifier,
                contentPadding = PaddingValues(4.dp),
            ) {
                // Each row's click lambda captures its own item, so onItemClicked receives the
                // exact model that was tapped.
                items(networkItems) { item ->
                    WifiNetworkItem(
                        name = item.name,
                        wifiBars = item.wifiBars,
                        locked = item.locked,
                        connected = item.connected,
                        onClick = { onItemClicked(item) },
                    )
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Preview
@Composable
fun WifiNetworkPickerSheetPreview() {
    val networkItems = remember {
        listOf(
            WifiNetworkItemModel("Rede A", 2, false, true),
            WifiNetworkItemModel("Rede B", 2, false, false),
            WifiNetworkItemModel("Rede C AWDA", 3, true, false),
        )
    }
    // A StateFlow stands in for the scan status that a caller would pass in; collectAsState turns
    // it into Compose state.
    val scanningState = remember { MutableStateFlow(true) }
    val scanning by scanningState.collectAsState()
    // Starts Expanded so the sheet is visible in the preview without any interaction.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Expanded)

    ModalBottomSheetLayout(
        sheetContent = {
            WifiNetworkPickerSheet(
                networkItems,
                scanning,
                onItemClicked = {},
                onDismissClicked = {},
                modifier = Modifier.padding(8.dp),
            )
        },
        sheetState = sheetState,
        sheetShape = MaterialTheme.shapes.large.copy(
            bottomEnd = CornerSize(0.dp),
            bottomStart = CornerSize(0.dp),
        ),
        content = {},
    )

    // Toggles the scanning indicator every half second while the preview is active
    LaunchedEffect(networkItems) {
        while (isActive) {
            scanningState.value = !scanningState.value
            delay(500L)
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Preview
@Composable
fun WifiScreenPreview() {
    val networkItemsToSend = remember {
        listOf(
            WifiNetworkItemModel("Rede A", 2, false, true),
            WifiNetworkItemModel("Rede B", 2, false, false),
            WifiNetworkItemModel("Rede C AWDA", 3, true, false),
        )
    }
    // Starts empty, so the sheet lists nothing until the button publishes networkItemsToSend.
    val networkItemsState = remember { MutableStateFlow<List<WifiNetworkItemModel>>(emptyList()) }
    val networkItems by networkItemsState.collectAsState()
    val scanningState = remember { MutableStateFlow(false) }
    val scanning by scanningState.collectAsState()
    var popupTitle by remember { mutableStateOf("") }
    // Holds the latest scan so that a new scan or an item click can cancel it first.
    var scanJob by remember { mutableStateOf<Job?>(null) }
    val scope = rememberCoroutineScope()
    val wifiState = remember { MutableStateFlow<WifiPopupState>(WifiPopupState.Idle) }

    val networkName = "Rede A"
    // The constant key runs this once on first composition. It only sets a Password state; the
    // dialog stays closed because connectPopupIsOpen starts false.
    LaunchedEffect("initial") {
        // The trailing lambda resets the state to Idle, so the state returns to Idle when that
        // lambda is called.
        wifiState.value = WifiPopupState.Password(networkName) {
            wifiState.value = WifiPopupState.Idle
        }
    }

    val popupState by wifiState.collectAsState()
    var connectPopupIsOpen by remember { mutableStateOf(false) }
    // Starts Hidden and accepts every change of sheet value, so any swipe or call to show or hide
    // goes through.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { true },
    )

    ModalBottomSheetLayout(
        sheetContent = {
            WifiNetworkPickerSheet(
                networkItems,
                scanning,
                onItemClicked = { item ->
                    scanJob?.cancel()
                    scanningState.value = false
                    popupTitle = item.name
                    wifiState.value = WifiPopupState.Password(item.name) {
                        wifiState.value = WifiPopupState.Idle
                    }
                    connectPopupIsOpen = true
                },
                onDismissClicked = { connectPopupIsOpen = false },
                modifier = Modifier.padding(8.dp),
            )
        },
        sheetState = sheetState,
        sheetShape = MaterialTheme.shapes.large.copy(
            bottomEnd = CornerSize(0.dp),
            bottomStart = CornerSize(0.dp),
        ),
        content = {
            Surface(modifier = Modifier.fillMaxSize()) {
                Box(contentAlignment = Alignment.Center) {
                    // show() suspends while the sheet animates, so it runs in its own coroutine
                    // and the click handler goes on to restart the scan at once.
                    Button(onClick = {
                        scope.launch { sheetState.show() }
                        scanJob?.cancel()
                        scanJob = scope.launch {
                            scanningState.value = true
                            networkItemsState.value = networkItemsToSend
                            scanningState.value = false
                        }
                    }) {
                        Text("Buscar redes")
                    }
                    // The dialog takes its state from the wifiState flow but its visibility from
                    // the local flag, so closing it leaves the last state in place for the next
                    // open.
                    WifiConnectPopup(
                        state = popupState,
                        isOpen = connectPopupIsOpen,
                        onDismissRequest = { connectPopupIsOpen = false },
                    )
                }
            }
        },
    )
}
