/*
 * Runs the bound, foreground Android service that owns one device acquisition at a time and
 * publishes its progress as state flows for bound clients. A client selects a device (or calls
 * startSimulation), then calls startAcquisition. That call cancels any earlier acquisition scope,
 * asks the injected AcquisitionStarter for a controller and, on success, launches connection,
 * statistics and module collectors in a fresh scope that is a child of the service scope. Two
 * watchers started in onCreate mirror the current controller's channel statistics and the current
 * persistence handler's recording state. onDestroy cancels the service scope, which also ends
 * every acquisition scope created under it.
 */
package vet.inpulse.incardio.acquisition

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.context.GlobalContext
import org.koin.core.component.inject
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import vet.inpulse.android.devicepicker.LocatorService
import vet.inpulse.android.utils.appLogModule
import vet.inpulse.core.acquisition.AcquisitionController
import vet.inpulse.core.acquisition.AcquisitionModuleRequest
import vet.inpulse.core.acquisition.AcquisitionStarter
import vet.inpulse.core.acquisition.RequestedEcgSamplingRate
import vet.inpulse.core.acquisition.modules.AcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.EcgAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.PulseBeepAcquisitionControllerModule
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.core.models.utils.UtilityFrequency
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.acquisition.InCardioAcquisitionPersistenceHandler
import vet.inpulse.incardio.core.acquisition.InCardioRecordingState
import vet.inpulse.incardio.core.acquisition.associateDeviceToExam
import vet.inpulse.incardio.core.acquisition.virtual.ExamDeviceGenerator
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.settings.AppSettingsFragment
import vet.inpulse.libcomm.core.device.DeviceType
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.io.engine.ChannelStatistics
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.protocol.message.EcgSamplingRate
import vet.inpulse.shared.all.log.LoggerInterface

@DelicateCoroutinesApi
class AcquisitionService : Service(), KoinComponent {
    companion object {
        /**
         * Kept in the companion, so the flag outlives a single service instance. onStartCommand
         * sets it and onDestroy clears it, so the foreground promotion happens once per running
         * instance.
         */
        private val serviceRunning = AtomicBoolean(false)
        val isServiceRunning: AtomicBoolean get() = serviceRunning
        fun getStartServiceIntent(context: Context) = Intent(context, AcquisitionService::class.java)
    }

    /**
     * Holds null until the first startAcquisition; setAgilePadsOn does nothing while it is null.
     */
    private var acquisitionScope: CoroutineScope? = null

    internal lateinit var beeper: Beeper

    var exam: Exam? = null
    var species: KnownSpecies? = null
    val serviceState = MutableStateFlow<ServiceState>(ServiceState.Idle)
    val recordingState = MutableStateFlow(InCardioRecordingState.IDLE)
    val unresponsiveState = MutableStateFlow(false)
    val isSimulation = MutableStateFlow(false)
    private val soundExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    internal val locatorService by inject<LocatorService>()
    private val acquisitionStarter by inject<AcquisitionStarter>()
    internal val examDb by inject<ExamDBService>()
    internal var beeperActive = true
    internal var beepRate = 1f

    @DelicateCoroutinesApi
    internal val scope = CoroutineScope(SupervisorJob())
    /**
     * Not a child of scope, so the cancel in onDestroy does not reach it. NonCancellable comes
     * after SupervisorJob, so it takes the Job slot of this context.
     */
    internal val recordingScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + NonCancellable)
    /**
     * Set to true only after a controller has started, and set back to false by stopAcquisition or
     * by a failed start.
     */
    internal val acquisitionShouldBeRunning = AtomicBoolean(false)
    val selectedDevice = MutableStateFlow<Device?>(null)
    val activeAcquisitionController = MutableStateFlow<AcquisitionController?>(null)
    /**
     * Falls back to an empty list whenever no controller is active.
     */
    val acquisitionControllerModules: Flow<List<AcquisitionControllerModule>> =
        activeAcquisitionController.map { it?.modules.orEmpty() }

    internal val _connectedDeviceInterface = MutableStateFlow<IOOperator.Interface?>(null)
    val connectedDeviceInterface: StateFlow<IOOperator.Interface?> = _connectedDeviceInterface.asStateFlow()

    val connectionStats = MutableStateFlow<ChannelStatistics?>(null)

    val targetReceiveSpeed = MutableStateFlow(0)
    val samplesLostCount = MutableStateFlow(0)

    val persistenceHandler = MutableStateFlow<InCardioAcquisitionPersistenceHandler?>(null)

    internal val logger: LoggerInterface = appLogModule.getLogger(AcquisitionService::class)

    override fun getKoin(): Koin = GlobalContext.get()

    /**
     * A null module launches nothing. The collector runs inside the given scope, so it stops when
     * that scope is cancelled.
     */
    internal fun configurePulseBeep(scope: CoroutineScope, module: PulseBeepAcquisitionControllerModule?) {
        if (module != null) {
            scope.launch {
                PulseBeepCollector(module, this@AcquisitionService).run()
            }
        }
    }

    private fun monitorAcquisitionStatus() {
        scope.launch {
            // collectLatest drops the previous controller's statistics collection as soon as a new
            // controller, or null, is published. A null controller leaves the last connectionStats
            // value in place.
            activeAcquisitionController.collectLatest { controller ->
                controller?.connectionStatistics?.collect { connectionStats.value = it.channelStatistics }
            }
        }
    }

    // Mirrors the recording state of whichever persistence handler is current
    private fun monitorRecordingState() {
        scope.launch {
            var recordingJob: Job? = null
            // Each new handler cancels the previous collector first, so a replaced handler can no
            // longer overwrite recordingState. A null handler only cancels and leaves the last
            // state shown.
            persistenceHandler.collect { handler ->
                recordingJob?.cancel()
                recordingJob = handler?.let {
                    scope.launch {
                        it.recordingState.collect { state -> recordingState.value = state }
                    }
                }
            }
        }
    }

    /**
     * Launches the per-acquisition work into the receiver scope, which is the fresh acquisition
     * scope. Cancelling that scope on the next start tears down all three collectors together.
     */
    private fun CoroutineScope.processStartAcquisitionSuccess(
        controller: AcquisitionController,
        device: Device,
        e: Exam?,
        wasRecording: Boolean,
    ) {
        acquisitionShouldBeRunning.set(true)
        launch { monitorConnectionStatus(controller) }
        launch { monitorConnectionStatistics(device) }
        launch {
            AcquisitionModulesFlow(activeAcquisitionController).collect(AcquisitionModulesCollector(this@AcquisitionService, e, wasRecording, this, device))
        }
        // Published last, after the collectors are launched, and the service-wide statistics
        // watcher then switches to this controller.
        activeAcquisitionController.value = controller
    }

    fun locateDevices() {
        logger.d { "Acquisition Service - locateDevices" }
        // Clears the interface before the search runs, so observers do not show the previous
        // connection while locating. If no device is selected, the MAC address and device type are
        // passed on as null.
        serviceState.value = ServiceState.Locating
        _connectedDeviceInterface.value = null

        val macAddress = selectedDevice.value?.deviceInfo?.macAddress
        val deviceType = selectedDevice.value?.deviceInfo?.deviceType
        scope.launch {
            locateAndStartDevice(macAddress, deviceType)
        }
    }

    override fun onBind(intent: Intent): IBinder {
        return AcquisitionBinder(this)
    }

    override fun onCreate() {
        logger.d { "Acquisition Service - onCreate" }
        super.onCreate()
        // Created before any collector can run, because onDestroy calls release on it
        // unconditionally.
        beeper = Beeper(this)
        val frequency = AppSettingsFragment.loadUtilityFrequency(this)
        logger.d { "Loading backed up utilityFrequency from SharedPrefs: $frequency" }
        monitorAcquisitionStatus()
        monitorRecordingState()
    }

    override fun onDestroy() {
        logger.d { "Acquisition Service - onDestroy" }
        isServiceRunning.set(false)
        soundExecutor.shutdownNow()
        beeper.release()
        // Cancels the monitors from onCreate and, through the parent job, every acquisition scope
        // created by startAcquisition.
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        logger.d { "Acquisition Service - onStartCommand" }
        // Later start commands to a running instance skip notification setup and only return the
        // default result.
        if (isServiceRunning.compareAndSet(false, true)) {
            val pendingIntent: PendingIntent =
                Intent(this, AcquisitionActivity::class.java).let { notificationIntent ->
                    PendingIntent.getActivity(
                        this, 0, notificationIntent,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        else PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            val notification: Notification = NotificationCompat.Builder(this, "acquisition")
                .setContentTitle(getString(R.string.notification_title))
                .setContentText(getString(R.string.notification_desc))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build()

            // The connected-device foreground type can only be passed from API 29. Earlier
            // versions use the two-argument overload with the same id, 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(
                    1,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
                )
            } else {
                startForeground(1, notification)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    fun saveBack() {
        logger.d { "Acquisition Service - saveBack" }
        persistenceHandler.value?.saveBack()
    }

    /**
     * Runs on the current acquisition scope, so the request is dropped if no acquisition has
     * started and is cancelled if a new acquisition replaces the scope.
     */
    fun setAgilePadsOn(ecgModule: EcgAcquisitionControllerModule, isOn: Boolean) {
        acquisitionScope?.launch {
            logger.d { "Setting ECG Agile pad draft value to $isOn" }
            ecgModule.setPadsActive(isOn)
        }
    }

    fun setSelectedDevice(device: Device) {
        selectedDevice.value = device
    }

    fun setUtilityFrequency(value: UtilityFrequency) {
        // Has no effect without an active controller, and the log then reports the 60 Hz fallback.
        activeAcquisitionController.value?.utilityFrequency = value
        logger.d { "Setting new UtilityFrequency to ${getUtilityFrequency()}" }
    }

    fun getUtilityFrequency(): UtilityFrequency {
        return activeAcquisitionController.value?.utilityFrequency ?: UtilityFrequency._60Hz
    }

    /**
     * Starts an acquisition with the selected device on a fresh acquisition scope.
     * Throws if no device is selected.
     *
     * @return isSuccess
     */
    suspend fun startAcquisition(): Boolean {
        // Throwing here happens before any state changes, so no flow is touched when no device is
        // selected.
        val device = selectedDevice.value ?: throw IllegalStateException(
            "Can't start acquisition without a selected device."
        )
        // Derives the simulation flag from the selected device's interface type alone, so
        // startSimulation relies on the generated device's interface info.
        isSimulation.value = device.interfaceInfo is DeviceInterfaceInfo.Virtual

        val species = species ?: KnownSpecies.UNKNOWN
        val exam = exam

        // The device is associated with the exam before connecting, whether or not the start later
        // succeeds.
        exam?.run {
            examDb.associateDeviceToExam(device.deviceInfo, this)
        }

        serviceState.value = ServiceState.Connecting(device)
        _connectedDeviceInterface.value = null
        // The elvis binds tighter than ==, so a missing handler counts as IDLE. For example, a
        // null handler gives IDLE == RECORDING_FORWARD, which is false.
        val wasRecording = persistenceHandler.value?.recordingState?.value
            ?: InCardioRecordingState.IDLE == InCardioRecordingState.RECORDING_FORWARD

        logger.d {
            "AcquisitionService - startAcquisition called\n" +
                    "Device: $device - Exam: $exam - Species: $species - WasRecording: $wasRecording}"
        }

        acquisitionScope?.cancel()
        // Giving the scope the service job as parent lets onDestroy cancel it. With SupervisorJob,
        // one failing collector does not cancel its siblings.
        val newScope = CoroutineScope(SupervisorJob(parent = scope.coroutineContext[Job]) + Dispatchers.Default)
        acquisitionScope = newScope
        // The body runs on Dispatchers.Default under the new scope's job, while the caller still
        // suspends until the Boolean result is ready.
        return withContext(newScope.coroutineContext) {
            val useAutomaticSamplingRate = AppSettingsFragment.loadAutoSelectSamplingRate(this@AcquisitionService)
            val defaultTargetRate = if (useAutomaticSamplingRate) EcgSamplingRate.Hz1000 else EcgSamplingRate.Hz500

            // Only INCARDIO_V3 devices get a dynamic rate. With auto-select on, the target is 1000
            // Hz, otherwise 500 Hz; every other device type gets Fixed.
            val rateRequest = if (device.deviceInfo.deviceType == DeviceType.INCARDIO_V3) {
                RequestedEcgSamplingRate.Dynamic(defaultTargetRate)
            } else {
                RequestedEcgSamplingRate.Fixed
            }

            logger.d {
                "Loading sampling rate from shared prefs.\n" +
                        "UseAutomatic: $useAutomaticSamplingRate - DefaultTarget: $defaultTargetRate"
            }

            val request = AcquisitionModuleRequest(true, false, false, true, false)

            val controller = acquisitionStarter.startAcquisition(device, species, request, rateRequest)
            logger.d { "AcquisitionService - startAcquisition call complete: $controller" }

            try {
                // On success the collectors are launched; on failure nothing is launched and the
                // block below resets the state.
                controller.getOrNull()?.let {
                    newScope.processStartAcquisitionSuccess(it, device, exam, wasRecording)
                }

                if (controller.isFailure) {
                    acquisitionShouldBeRunning.set(false)
                    serviceState.value = ServiceState.Error(
                        IllegalStateException("Failed to start acquisition")
                    )
                    _connectedDeviceInterface.value = null
                }

                controller.isSuccess
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }.also { isSuccess ->
            logger.d { "Starting acquisition concluded with isSuccess == $isSuccess" }
        }
    }

    suspend fun startSimulation(): Boolean {
        // Without an exam id nothing changes and false is returned. With one, the state moves to
        // Locating while the stored exam loads.
        val recordingId = exam?.id ?: return false
        serviceState.value = ServiceState.Locating
        _connectedDeviceInterface.value = null

        // If populating exam data fails the error is printed and false is returned without
        // building a device.
        val exam = withContext(Dispatchers.IO) {
            examDb.loadExamStructure(recordingId)?.takeIf {
                runCatching {
                    examDb.populateExamData(it)
                }.onFailure {
                    it.printStackTrace()
                }.isSuccess
            }
        } ?: return false
        // The device is built from the exam that was just loaded and populated, and is stored as
        // the selection, so startAcquisition then connects to it like a real device.
        val device = ExamDeviceGenerator(exam).generateDeviceBasedOnInCardioExam()
        selectedDevice.value = device

        return startAcquisition()
    }

    fun stopAcquisition() {
        // The flag is cleared and recording is stopped before the controller stop runs. That stop
        // runs on the service scope, so replacing the acquisition scope does not cancel it.
        acquisitionShouldBeRunning.set(false)
        persistenceHandler.value?.stopRecording()
        scope.launch {
            activeAcquisitionController.value?.stopAcquisition()
        }
    }

    fun stopService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // STOP_FOREGROUND_REMOVE needs API 24. Both branches remove the notification before
            // stopSelf, which leads to onDestroy and the scope cancellation.
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        stopSelf()
    }

    fun toggleBeep(): Boolean {
        logger.d { "Acquisition Service - toggleBeep" }
        // Only flips the flag read elsewhere, and returns the new value so the caller can update
        // its UI.
        beeperActive = !beeperActive
        return beeperActive
    }

    fun toggleRecording() {
        logger.d { "Acquisition Service - toggleRecording" }
        persistenceHandler.value?.let {
            // Only IDLE and RECORDING_FORWARD lead to an action. Any other state, and a null
            // handler, leaves recording unchanged.
            when (it.recordingState.value) {
                InCardioRecordingState.IDLE -> it.startRecording()
                InCardioRecordingState.RECORDING_FORWARD -> it.stopRecording()
                else -> {}
            }
        }
    }

    /**
     * Hands bound clients the service instance itself, so they call its methods and collect its
     * flows directly.
     */
    class AcquisitionBinder(val service: AcquisitionService) : Binder()
}
