/*
 * Shows which kind of link the acquisition screen is using by collecting a flow of connection
 * interfaces and updating one icon view on the activity's binding. Each emission picks a drawable
 * for the interface kind, then sets the view's visibility from whether any interface is present at
 * all.
 */
package vet.inpulse.incardio.acquisition

import android.view.View

import kotlinx.coroutines.flow.FlowCollector

import vet.inpulse.incardio.R
import vet.inpulse.libcomm.core.io.IOOperator

internal class ConnectionIconCollector(private val activity: AcquisitionActivity) : FlowCollector<IOOperator.Interface?> {
    override suspend fun emit(value: IOOperator.Interface?) {
        when(value) {
            // The two USB kinds share one icon, and both Bluetooth kinds below share another.
            IOOperator.Interface.USB_HID, IOOperator.Interface.USB_SERIAL -> activity.binding.connectionInterface.setImageResource(R.drawable.ic_connection_interface_usb_24dp)
            IOOperator.Interface.BLUETOOTH_DONGLE -> activity.binding.connectionInterface.setImageResource(R.drawable.ic_connection_interface_bluetooth_24dp)
            IOOperator.Interface.BLUETOOTH_NATIVE -> activity.binding.connectionInterface.setImageResource(R.drawable.ic_connection_interface_bluetooth_24dp)
            IOOperator.Interface.SOCKET_TCP -> activity.binding.connectionInterface.setImageResource(R.drawable.ic_connection_interface_wifi_24dp)
            IOOperator.Interface.VIRTUAL -> activity.binding.connectionInterface.setImageResource(R.drawable.ic_connection_interface_file_24dp)
            else -> {}
        }
        // Visibility is set after the image switch, so a null value hides the view but leaves its
        // last image in place.
        activity.binding.connectionInterface.visibility = if (value == null) View.GONE else View.VISIBLE
    }

}
