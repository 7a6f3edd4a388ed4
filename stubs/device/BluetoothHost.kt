// Stand-in host side: Robolectric's Bluetooth adapter and device shadows, with what a phone's radio does for the
// stand-in devices (StandInDevices): a discovery finds the devices in range one after another, as an inquiry
// hears them, then finishes; an RFCOMM socket to one of them is a new socket whose streams that device serves.
// Tests and the start command name both classes in their Robolectric shadows and switch the radio on (bluetoothOn).
package stubs.device

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import java.util.UUID
import kotlin.concurrent.thread
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice

/** Switches the host's Bluetooth on, as a phone's user has it. */
fun bluetoothOn(context: Context) =
    Shadow.extract<ShadowBluetoothAdapter>(context.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)

@Implements(BluetoothAdapter::class)
class StandInBluetoothAdapter : ShadowBluetoothAdapter() {
    @RealObject
    private lateinit var adapter: BluetoothAdapter

    @Implementation
    override fun startDiscovery(): Boolean {
        if (!super.startDiscovery()) return false
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        // Spaced in time as an inquiry's answers are: the app takes one found device at a time.
        thread(isDaemon = true, name = "Bluetooth discovery") {
            for (device in StandInDevices.inRange) {
                Thread.sleep(300)
                if (!isDiscovering) return@thread
                app.sendBroadcast(
                    Intent(BluetoothDevice.ACTION_FOUND)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(device.address))
                        .putExtra(BluetoothDevice.EXTRA_NAME, device.name),
                )
            }
            Thread.sleep(300)
            if (isDiscovering && cancelDiscovery()) app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        }
        return true
    }
}

@Implements(BluetoothDevice::class)
class StandInBluetoothDevice : ShadowBluetoothDevice() {
    @RealObject
    private lateinit var device: BluetoothDevice

    @Implementation
    override fun getName(): String? = StandInDevices.at(device.address)?.name ?: super.getName()

    @Implementation
    fun createInsecureRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket =
        Shadow.newInstanceOf(BluetoothSocket::class.java).also { StandInDevices.at(device.address)?.serve(it) }
}
