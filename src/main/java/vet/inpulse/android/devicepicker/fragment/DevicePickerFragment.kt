/*
 * Hosts a Compose device picker that asks for Bluetooth permissions, may ask the user to turn
 * Bluetooth on, and then starts locating devices through a view model scoped to the activity.
 * onCreateView builds the UI, and each composition stores that view model in an atomic reference.
 * The public methods, onStop and the enable-Bluetooth result callback read this reference, so they
 * do nothing until the first composition has run. Permission results, closing the dialog and the
 * enable-Bluetooth answer all lead to locateOrRequestBluetooth, which either asks again or starts
 * locating. Subclasses supply the mock and simulation modes, the locator service and what starting
 * an acquisition does.
 */
package vet.inpulse.android.devicepicker.fragment

import android.bluetooth.BluetoothManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.android.material.composethemeadapter.MdcTheme
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import vet.inpulse.android.R
import vet.inpulse.android.devicepicker.DevicePicker
import vet.inpulse.android.devicepicker.IDevicePickerViewModel
import vet.inpulse.android.devicepicker.LocatorService
import vet.inpulse.android.devicepicker.requiredBtPermissions
import vet.inpulse.android.devicepicker.vm.DevicePickerViewModel
import vet.inpulse.android.utils.RequestBluetoothEnable
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.core.client.shared.cloud.FirmwareGetter
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.shared.all.log.LoggerInterface
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

@OptIn(ExperimentalPermissionsApi::class)
abstract class DevicePickerFragment : Fragment(), KoinComponent {

    /**
     * Delegates to the KoinComponent default; the inject() delegate in onCreateView resolves
     * FirmwareGetter through it.
     */
    override fun getKoin(): Koin = super.getKoin()

    val logger: LoggerInterface = appLogModule.getLogger(this::class)

    /**
     * Stays null until setContent first composes; after that it holds whichever view model the
     * activity's store returned.
     */
    val viewModel = AtomicReference<IDevicePickerViewModel<*>?>(null)

    /**
     * Holds the user's last answer to the enable-Bluetooth prompt. While it is true,
     * locateOrRequestBluetooth does not show the prompt again and starts locating without
     * Bluetooth.
     */
    private val hasDeniedEnableBluetooth = AtomicBoolean(false)

    /**
     * Registered while the fragment is being constructed, as registerForActivityResult requires.
     * The callback records the answer and runs the decision again, so locating starts whether the
     * user accepted or declined.
     */
    private val requestEnableBt = this.registerForActivityResult(
        RequestBluetoothEnable()
    ) { enabled ->
        hasDeniedEnableBluetooth.set(!enabled)
        viewModel.get()?.let { locateOrRequestBluetooth(it) }
    }

    abstract fun isMock(): Boolean

    private val locatingWithoutBluetooth = AtomicBoolean(false)

    /**
     * Decides between asking for Bluetooth and starting to locate. No adapter: locate. Earlier
     * enable-prompt refusal or missing permissions: locate without Bluetooth. Permissions granted
     * but adapter off: launch the prompt and return without locating, since the result callback
     * calls this again. Example: permissions missing and adapter off, so the prompt is skipped and
     * locating starts without Bluetooth.
     */
    private fun locateOrRequestBluetooth(model: IDevicePickerViewModel<*>) {
        var needsBluetoothAccess = false


        // A detached fragment has no activity, so it follows the same path as a device without an
        // adapter.
        val adapter = activity?.let {
            ContextCompat.getSystemService(it, BluetoothManager::class.java)?.adapter
        }

        if (adapter == null) {
            logger.d { "no bt adapter" }
            model.startLocating()
            return
        } else {
            // Every entry in requiredBtPermissions must be granted; a single denial counts as no
            // permission.
            val hasPermissions = requiredBtPermissions.all {
                ContextCompat.checkSelfPermission(requireActivity(), it) == PackageManager.PERMISSION_GRANTED
            }
            if (!hasPermissions) {
                needsBluetoothAccess = true
            }

            if (hasDeniedEnableBluetooth.get()) {
                logger.d { "user denied bt enable" }
                needsBluetoothAccess = true
            } else if (hasPermissions && !adapter.isEnabled) {
                logger.d { "Launching requestEnableBt" }
                requestEnableBt.launch(Unit)
            } else if (hasPermissions && adapter.isEnabled) {
                logger.d { "has permissions and adapter is enabled" }
                model.startLocating()
            }
        }

        // Reached after a refusal or with missing permissions; the flag marks that this round of
        // locating runs without Bluetooth.
        if (needsBluetoothAccess) {
            logger.d { "user doesn't want to use bluetooth" }
            locatingWithoutBluetooth.set(true)
            model.startLocating()
        }
    }

    // Message shown in the permission dialog, depending on whether a rationale is required
    @Composable
    private fun getTextToShowGivenPermissions(
        permissions: List<PermissionState>,
        shouldShowRationale: Boolean
    ): String {
        // With no permission states there is nothing to explain, so the dialog text is empty.
        if (permissions.size == 0) {
            return ""
        }
        return if (shouldShowRationale) {
            // API 30 and below use one rationale text and Android 12 and later use another.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                stringResource(R.string.inp_bt_permission_rationale)
            } else {
                stringResource(R.string.inp_bt_permission_rationale_android_12)
            }
        } else {
            stringResource(R.string.inp_bt_permission_not_granted)
        }
    }

    /**
     * By default every DeviceType may start an acquisition; subclasses can narrow this.
     */
    open fun devicesAllowedToAcquire(): List<DeviceType> {
        return DeviceType.values().toList()
    }

    /**
     * By default only these four device types offer configuration.
     */
    open fun devicesAllowedToConfigure(): List<DeviceType> {
        return listOf(
            DeviceType.INMONITOR_20,
            DeviceType.AGILE_V2,
            DeviceType.INCARDIO_V3,
            DeviceType.BPSCAN_V2,
        )
    }

    abstract fun getLocatorService(): LocatorService

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Read once per view creation, so the composable lambdas below keep these values even if
        // the overrides would later return something else.
        val canStartAcquisition = canStartAcquisition()
        val allowedToAcquire = devicesAllowedToAcquire()
        val allowedToConfigure = devicesAllowedToConfigure()

        // In simulation mode the simulation starts as soon as the view is created, before the user
        // picks a device.
        if (isSimulation()) {
            startSimulation()
        }

        return ComposeView(requireActivity()).apply {

            setContent {

                // Uses the activity as store owner, so the same instance survives recreation of
                // this fragment. The factory lambda runs only when the store has no instance yet.
                val vm = viewModel<ViewModel>(viewModelStoreOwner = requireActivity()) {
                    if (isMock()) {
                        MockDevicePickerViewModel()
                    } else {
                        val fwgetter: FirmwareGetter by inject()
                        // Firmware files are cached in a "firmwares" subfolder of the activity's
                        // cache directory.
                        val cachePath = requireActivity().cacheDir.let { cacheDir ->
                            cacheDir.resolve("firmwares")
                        }
                        DevicePickerViewModel(getLocatorService(), fwgetter, cachePath)
                    }
                }.also {
                    // Both factory branches are expected to implement IDevicePickerViewModel. The
                    // reference is set again on every recomposition.
                    viewModel.set(it as IDevicePickerViewModel<*>)
                }

                MdcTheme(setDefaultFontFamily = true) {
                    // Acquire and configure checks are false for a list item with no device,
                    // because the allowed lists hold only non-null DeviceType values.
                    DevicePicker(
                        vm as IDevicePickerViewModel<*>,
                        consumePadding = consumePadding(),
                        canStartAcquisition = canStartAcquisition,
                        canDeviceAcquire = { d, i ->
                            val device = vm.getDeviceFromListItem(d, i) as Device?
                            allowedToAcquire.contains(device?.deviceInfo?.deviceType)
                        },
                        canDeviceConfigure = { d, i ->
                            val device = vm.getDeviceFromListItem(d, i) as Device?
                            allowedToConfigure.contains(device?.deviceInfo?.deviceType)
                        },
                        onStartAcquisition = { d, i ->
                            val device = vm.getDeviceFromListItem(d, i) as Device?
                            if (isSimulation()) {
                                // In simulation mode the chosen device is ignored and the
                                // simulation is started again.
                                startSimulation()
                            } else if (device != null) {
                                // A list item that maps to no device starts nothing.
                                startAcquisition(device)
                            }
                        },
                    )

                    // Remembered across recompositions so the dialog stays open until it is
                    // dismissed or cancelled.
                    var openRequestPermissionDialog by remember { mutableStateOf(false)}

                    // check permissions
                    val btPermissionsState = rememberMultiplePermissionsState(
                        requiredBtPermissions.toList()
                    ) { hmap ->
                        Log.d("DevicePickerFragment", "btPermissions: $hmap")
                        // Runs the decision only when every requested permission was granted; an
                        // empty result map also counts as all granted. On a partial denial the
                        // rationale dialog path takes over.
                        if (hmap.values.all { it }) {
                            locateOrRequestBluetooth(vm)
                        }
                    }

                    // Keyed on shouldShowRationale, so it runs again whenever that flag changes.
                    // It only opens the dialog and never closes it.
                    LaunchedEffect("showPermissionRationale", btPermissionsState.shouldShowRationale) {
                        if (btPermissionsState.shouldShowRationale) {
                            openRequestPermissionDialog = true
                        }
                    }

                    // Keyed on the state object, so the system request is launched once for each
                    // remembered state, on first composition.
                    LaunchedEffect(btPermissionsState) {
                        btPermissionsState.launchMultiplePermissionRequest()
                    }

                    // Dismissing or cancelling closes the dialog and runs the decision, which
                    // starts locating without Bluetooth if permissions are still missing.
                    // Confirming asks again and leaves the dialog open.
                    if(openRequestPermissionDialog){
                        AlertDialog(
                            onDismissRequest = {
                                openRequestPermissionDialog = false

                                locateOrRequestBluetooth(vm)
                            },
                            text = {
                                Text(
                                    getTextToShowGivenPermissions(
                                        btPermissionsState.permissions,
                                        btPermissionsState.shouldShowRationale
                                    )
                                )
                            },
                            confirmButton = {
                                Button(
                                    onClick = { btPermissionsState.launchMultiplePermissionRequest() }
                                ) {
                                    // The label is "OK" when a rationale is shown and the literal
                                    // "Request" otherwise.
                                    Text(
                                        if (btPermissionsState.shouldShowRationale) stringResource(android.R.string.ok)
                                        else "Request"
                                    )
                                }
                            },
                            dismissButton = {
                                Button(
                                    onClick = {
                                        openRequestPermissionDialog = false

                                        locateOrRequestBluetooth(vm)
                                    }
                                ) { Text(stringResource(android.R.string.cancel)) }
                            }
                        )
                    }
                }
            }
        }
    }

    abstract fun isSimulation(): Boolean
    abstract fun startSimulation()

    /**
     * When the fragment stops, any device configuration ends with false and locating halts at
     * once.
     */
    override fun onStop() {
        super.onStop()
        viewModel.get()?.onDeviceEndConfig(false)
        viewModel.get()?.stopLocatingNow()
    }

    fun setIsConnecting(isConnecting: Boolean) {
        viewModel.get()?.setIsConnecting(isConnecting)
    }

    fun startLocating() {
        viewModel.get()?.startLocating()
    }

    /**
     * Suspending variant; it returns immediately when no view model has been composed yet.
     */
    suspend fun stopLocating() {
        viewModel.get()?.stopLocating()
    }

    fun stopLocatingNow() {
        viewModel.get()?.stopLocatingNow()
    }

    abstract fun startAcquisition(selectedDevice: Device)

    abstract fun consumePadding(): Boolean

    /**
     * Defaults to false; onCreateView reads it only once per view.
     */
    open fun canStartAcquisition(): Boolean = false
}
