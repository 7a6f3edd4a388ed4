/*
 * Bridges Android's classic Bluetooth discovery into the generic BluetoothScanner. It finds the
 * system adapter, reports whether the adapter is missing or turned off through _detectedIssues,
 * and streams discovered devices as a Flow fed by a broadcast receiver. Found devices are turned
 * into address-and-name info, or wrapped in an AndroidBluetoothOperator. The companion builder
 * does the same wrapping from only a context and an address, without using this instance's state.
 */
package vet.inpulse.libcomm.android.bluetooth

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emptyFlow
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.InterfaceScannerEvent
import vet.inpulse.libcomm.core.locator.bluetooth.BluetoothScanner
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress

class AndroidBluetoothScanner(val context: Context): BluetoothScanner<BluetoothAdapter, BluetoothDevice>() {

    /**
     * This is null when the service is unavailable, which makes getAndValidateAdapter report
     * AdapterNotFound.
     */
    private val manager: BluetoothManager? = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager

    override val transport = IOOperator.Interface.BLUETOOTH_NATIVE

    override suspend fun getAndValidateAdapter(): BluetoothAdapter? {

        val bluetoothAdapter = manager?.adapter

        val hasAdapter = bluetoothAdapter != null

        // a negated event reports that the issue is not present
        val adapterNotFound = InterfaceScannerEvent.AdapterNotFound(transport)
        // Every call emits either the issue or its negation, so collectors see an issue clear as
        // well as appear.
        _detectedIssues.emit(
            if (hasAdapter) adapterNotFound.not() else adapterNotFound
        )

        // Returns before the enabled check, so no AdapterTurnedOff event of either kind is emitted
        // when there is no adapter.
        if (bluetoothAdapter == null) return null

        val isAdapterEnabled = bluetoothAdapter.isEnabled

        // An enabled adapter clears the turned-off issue and is returned; a disabled one reports
        // the issue and yields null.
        return if (isAdapterEnabled) {
            _detectedIssues.emit(InterfaceScannerEvent.AdapterTurnedOff(transport).not())
            bluetoothAdapter
        } else {
            _detectedIssues.emit(InterfaceScannerEvent.AdapterTurnedOff(transport))
            null
        }
    }

    /**
     * From M onward the name is exposed only when the connect permission (BLUETOOTH_CONNECT on S+,
     * BLUETOOTH before S) is granted, and is null otherwise. Below M the name is read directly.
     */
    override fun BluetoothDevice.getDeviceInterfaceInfo(): DeviceInterfaceInfo.Bluetooth {
        return DeviceInterfaceInfo.Bluetooth(
            RemoteAddress(address),
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_CONNECT else Manifest.permission.BLUETOOTH) == 0) name else null
            }
            else name
        )
    }

    override suspend fun getIOOperator(
        adapter: BluetoothAdapter,
        remoteDevice: BluetoothDevice
    ): IOOperator =
        AndroidBluetoothOperator(adapter = adapter, device = remoteDevice)


    /**
     * Permissions are checked by hand before discovery starts, so the lint warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    override fun inquiryRemoteDevices(
        adapter: BluetoothAdapter
    ) : Flow<BluetoothDevice> {
        // On S and later, BLUETOOTH_SCAN is required. On M through R, admin plus both location
        // permissions are required. If any is missing, the flow completes at once with no devices
        // and no issue event.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == 0

                if (!hasPermission) return emptyFlow()
            } else {
                // safeguard on permission consent
                val hasAdminPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN) == 0
                val hasCoarseLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == 0
                val hasFineLocationPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == 0

                if (!hasAdminPermission || !hasCoarseLocationPermission || !hasFineLocationPermission) return emptyFlow()
            }
        }

        // Cold flow: each collection registers its own receiver and starts a new discovery.
        return callbackFlow {

            val filter = IntentFilter().apply {
                addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED)
                addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
                addAction(BluetoothDevice.ACTION_FOUND)
            }

            val listener = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if(context==null || intent==null) return

                    when(intent.action){
                        BluetoothDevice.ACTION_FOUND -> {
                            val device: BluetoothDevice? =
                                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                            if(device!=null){
                                logger.d { "onReceive: found device: $device" }

                                // The send result is ignored, so a device is lost if the channel
                                // is full or already closed.
                                trySend(device)
                            }
                        }
                        BluetoothAdapter.ACTION_DISCOVERY_STARTED -> {
                            logger.d{ "Discovery Started." }
                        }
                        BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                            logger.d{ "Discovery Finished." }
                            // Closing the channel ends the flow when discovery finishes, which
                            // runs the awaitClose cleanup.
                            close()
                        }
                        else -> logger.d{ "onReceive: action is ${intent.action}" }
                    }

                }

            }

            // The receiver is registered before discovery starts, so the start broadcast and early
            // results are not missed.
            context.registerReceiver(listener, filter)
            adapter.startDiscovery()

            // Runs on normal finish or on collector cancellation, stopping discovery and releasing
            // the receiver.
            awaitClose{
                adapter.cancelDiscovery()
                context.unregisterReceiver(listener)
            }

        }
    }

    override suspend fun getIOOperator(remoteAddress: RemoteAddress): IOOperator? =
        buildIOOperator(context, remoteAddress)

    companion object{

        @SuppressLint("InlinedApi")
        fun buildIOOperator(
            context: Context,
            address: RemoteAddress
        ): AndroidBluetoothOperator? {
            // A missing or mistyped service yields a null adapter, and that leads to a null result
            // below.
            val adapter = with(context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager){
                this?.adapter
            }

            val remoteDevice = adapter?.getRemoteDevice(address.macAddress)

            // On S and later, both connect and scan are needed. Below M the check passes outright.
            // On M through R, BLUETOOTH and BLUETOOTH_ADMIN are needed, because && binds tighter
            // than ||.
            val hasPermission = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == 0 && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == 0
            }else Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH) == 0 && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_ADMIN) == 0


            // Any missing piece gives null rather than an exception.
            return if(adapter==null || remoteDevice==null || !hasPermission) null
            else AndroidBluetoothOperator(adapter, remoteDevice)

        }

    }

}
