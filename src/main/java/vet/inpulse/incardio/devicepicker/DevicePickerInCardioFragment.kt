/*
 * Connects the generic device picker to AcquisitionService. When a device is picked, or a
 * simulation is requested, it starts and binds the service. Once bound, it sets the species, the
 * device and an optional exam on the service, stops locating and starts acquisition or simulation.
 * On success it saves HAS_LAUNCHED_ACQ in the view model state and navigates to the acquisition
 * activity; otherwise locating resumes. An atomic flag blocks overlapping starts, and onDestroy
 * releases the binding.
 */
package vet.inpulse.incardio.devicepicker

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.gson.Gson
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import vet.inpulse.android.devicepicker.LocatorService
import vet.inpulse.android.devicepicker.fragment.DevicePickerFragment
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.incardio.acquisition.AcquisitionService
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.types.Device

class DevicePickerInCardioFragment : DevicePickerFragment(), ServiceConnection {

    companion object {
        const val HAS_LAUNCHED_ACQ = "DevicePickerInCardioFragment.hasLaunchedAcq"
    }

    private var selectedDevice: Device? = null

    private lateinit var service: AcquisitionService

    private val locator: LocatorService by inject()

    private val args: DevicePickerInCardioFragmentArgs by navArgs()

    private var isBound = false

    /**
     * Atomic backing for isStarting, read and set at the start and end of each acquisition
     * attempt.
     */
    private val starting = atomic(false)
    private var isStarting: Boolean
        get() = starting.value
        set(value) {
            starting.value = value
        }

    private fun goToAcquisitionActivity() {
        findNavController().navigate(
            DevicePickerInCardioFragmentDirections.actionDevicePickerFragmentToAcquisitionActivity(
                args.speciesId,
                args.simulated
            )
        )
    }

    /**
     * Requires service to be initialized, so it runs only after onServiceConnected or when an
     * existing binding is reused.
     */
    private fun serviceStartAcquisition() {
        if (isStarting) return // Prevent multiple connect calls from starting multiple acqs.
        isStarting = true

        service.species = KnownSpecies.parse(args.speciesId)

        // The device can be null in our simulation
        if (!isSimulation()) {
            service.setSelectedDevice(this.selectedDevice ?: return)
        }

        // Start the acquisition
        lifecycleScope.launch {
            var launched = false
            setIsConnecting(true)

            // stop locator if it is running
            logger.d { "STOP LOCATING!" }
            stopLocatingNow()
            logger.d { "STOP LOCATING END" }
            logger.d { "DELAY" }
            delay(200) // give it some time to stop
            // start acquisition
            val examJson = args.examJson
            if (examJson != null) {
                // The exam JSON is parsed on the Default dispatcher so that Gson does not run on
                // the main thread.
                val exam = withContext(Dispatchers.Default) {
                    Gson().fromJson(
                        examJson,
                        Exam::class.java
                    )
                }
                // When examJson is null, any exam already on the service is left unchanged.
                service.exam = exam
            }
            try {
                val result = if (isSimulation()) {
                    service.startSimulation()
                } else {
                    logger.d { "START ACQUISITION" }
                    service.startAcquisition()
                }
                // A false result skips saving state and navigation, so launched stays false and
                // locating restarts below.
                if (result) {
                    viewModel.get()?.saveState(HAS_LAUNCHED_ACQ, true)
                    launched = true
                    goToAcquisitionActivity()
                }
            } catch (e: Exception) {
                // The exception is only printed, and the finally block still clears isStarting and
                // the connecting state.
                e.printStackTrace()
            } finally {
                isStarting = false
                setIsConnecting(false)
            }
            // Resume locating when the acquisition screen was not reached
            if (!launched) startLocating()
        }
    }

    private fun startServiceOrConnect() {
        val intent = AcquisitionService.getStartServiceIntent(requireActivity())
        // The existing binding is reused only when the service reports it is running and this
        // fragment already holds its instance; otherwise the service is started and bound, and
        // onServiceConnected continues the flow.
        if (AcquisitionService.isServiceRunning.get() && this::service.isInitialized) {
            serviceStartAcquisition()
        } else {
            requireActivity().startService(intent)
            // ORing with the old value keeps isBound true when an earlier bind succeeded but this
            // call returns false.
            isBound = requireActivity().bindService(intent, this, Context.BIND_AUTO_CREATE) || isBound
        }
    }

    override fun isMock() = false

    /**
     * Acquisition is allowed only when an exam was passed in as JSON.
     */
    override fun canStartAcquisition() = args.examJson != null

    override fun devicesAllowedToAcquire() = listOf(
        DeviceType.AGILE,
        DeviceType.AGILE_V2,
        DeviceType.INCARDIO_CS,
        DeviceType.INCARDIO,
        DeviceType.INCARDIO_V3,
        DeviceType.INMONITOR_BASIC,
        DeviceType.INMONITOR_20
    )

    override fun consumePadding() = false

    override fun getLocatorService() = locator

    override fun isSimulation() = args.simulated

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // A null binder gives no service instance, so acquisition is not started.
        if (binder == null) {
            return
        }

        // The binder is cast to AcquisitionBinder to reach the service instance.
        service = (binder as AcquisitionService.AcquisitionBinder).service

        serviceStartAcquisition()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    override fun startAcquisition(selectedDevice: Device) {
        this.selectedDevice = selectedDevice
        startServiceOrConnect()
    }

    override fun startSimulation() {
        startServiceOrConnect()
    }

    override fun onDestroy() {
        // isBound is cleared before unbinding, and unbinding happens only if a bind succeeded.
        if (isBound) {
            isBound = false
            requireActivity().unbindService(this)
        }
        super.onDestroy()
    }

}
