/*
 * Lists the USB devices currently attached and offers each one that the caller's validate
 * predicate accepts as a partial scan result. The returned flow is cold. Each collection reads the
 * device list again, builds a USB info record from the vendor and product id, and wraps each
 * accepted device in an AndroidUsbOperator.
 */
package vet.inpulse.libcomm.android.usb

import android.content.Context
import android.hardware.usb.UsbManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.InterfaceScanner
import vet.inpulse.libcomm.core.locator.InterfaceScannerEvent
import vet.inpulse.libcomm.core.locator.ScanResult

class AndroidUsbScanner(private val context: Context) : InterfaceScanner {

    override val transport = IOOperator.Interface.USB_HID

    /**
     * Looked up on first use, so building the scanner does not touch the system service.
     */
    private val usbManager: UsbManager by lazy {
        context.getSystemService(Context.USB_SERVICE) as UsbManager
    }

    private val _events = MutableSharedFlow<InterfaceScannerEvent>()
    override val events: SharedFlow<InterfaceScannerEvent> = _events

    override fun findDeviceCandidates(
        validate: (DeviceInterfaceInfo) -> Boolean
    ): Flow<ScanResult> = flow {

        val devices = usbManager.deviceList.values

        devices.forEach {
            val info = DeviceInterfaceInfo.Usb(it.vendorId, it.productId)

            if (validate(info)) {
                val operator = AndroidUsbOperator(context, usbManager, it)
                emit(ScanResult.Partial(operator, info))
            }
        }
    }

}
