/*
 * Builds a device locator from the discovery scanners this device can run, together with a
 * Bluetooth MAC pattern provider taken from the scope.
 */
package vet.inpulse.incardio

import android.content.pm.PackageManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import vet.inpulse.libcomm.android.bluetooth.AndroidBluetoothScanner
import vet.inpulse.libcomm.android.usb.AndroidUsbScanner
import vet.inpulse.libcomm.core.device.types.bt_macs.EspressifBtMacPatternProvider
import vet.inpulse.libcomm.core.locator.DeviceLocator
import vet.inpulse.libcomm.core.locator.DeviceLocatorImpl
import vet.inpulse.libcomm.core.locator.network.mdns.MdnsScanner

object DeviceLocatorDefinition : Function2<Scope, ParametersHolder, DeviceLocator> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DeviceLocator {
        val context = scope.androidContext()
        // USB host support depends on the hardware, so it is checked at runtime instead of being
        // assumed.
        val hasUsbSupport =
            context.packageManager.hasSystemFeature(
                PackageManager.FEATURE_USB_HOST,
            )
        return DeviceLocatorImpl(
            buildList {
                if (hasUsbSupport) add(AndroidUsbScanner(context))
                add(AndroidBluetoothScanner(context))
                add(MdnsScanner())
            },
            scope.get<EspressifBtMacPatternProvider>(),
        )
    }
}
