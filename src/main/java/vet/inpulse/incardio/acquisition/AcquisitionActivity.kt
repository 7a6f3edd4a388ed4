/*
 * Runs the live ECG acquisition screen: it starts and binds AcquisitionService, then drives the
 * OpenGL trace view, lead-off grid, battery, heart-rate, NIBP and recording controls from the
 * service's flows. Control starts in onCreate, which builds the graph view and loads the saved
 * speed and gain. It continues in onServiceConnected, which settles the exam and starts
 * observeServiceState; that observer shows a locating dialog or an error dialog, or, once the
 * service is acquiring, calls handleAcquiring to wire the views. handleAcquiring launches one job
 * per set of controller modules, and the configure functions start their collectors inside that
 * job, so a new module set cancels the old collectors. Dialogs and popups are registered in
 * disposables, and leaving always goes through stopActivity, which saves the exam header when
 * anything was recorded.
 */
package vet.inpulse.incardio.acquisition

import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import com.skydoves.balloon.Balloon

import android.app.Dialog
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.Color.alpha
import android.graphics.Color.blue
import android.graphics.Color.green
import android.graphics.Color.red
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import androidx.core.content.edit
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.TransitionManager

import com.badlogic.gdx.backends.android.AndroidxFragmentApplication
import com.google.gson.Gson

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

import med.inpulse.onlineecgview.DerivationSettings
import med.inpulse.onlineecgview.EcgSettings
import med.inpulse.onlineecgview.OnlineEcgView
import med.inpulse.onlineecgview.android.OnlineEcgNewView

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import vet.inpulse.android.utils.appLogModule
import vet.inpulse.core.acquisition.modules.BatteryAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.EcgAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.HrvAcquisitionControllerModule
import vet.inpulse.core.acquisition.modules.NibpAcquisitionControllerModule
import vet.inpulse.core.models.model.BatteryInfoModel
import vet.inpulse.core.models.model.KnownSpecies
import vet.inpulse.core.models.repository.StringsRepository
import vet.inpulse.incardio.BaseActivity
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.acquisition.InCardioRecordingState
import vet.inpulse.incardio.core.entity.exam.Exam
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.core.utils.EcgGain
import vet.inpulse.incardio.core.utils.EcgSpeed
import vet.inpulse.incardio.customviews.NibpAcquisitionPopup
import vet.inpulse.incardio.databinding.AcquisitionActivityBinding
import vet.inpulse.incardio.utils.RunnableDisposable
import vet.inpulse.incardio.utils.calculateProportionalWidthAndHeight
import vet.inpulse.incardio.utils.exitAndRemoveTask
import vet.inpulse.incardio.utils.showPopup
import vet.inpulse.libcomm.core.device.data.EcgChannel
import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.data.EcgLeadOff
import vet.inpulse.libcomm.core.device.types.Device
import vet.inpulse.libcomm.core.io.IOOperator.Interface.BLUETOOTH_DONGLE
import vet.inpulse.libcomm.core.io.IOOperator.Interface.BLUETOOTH_NATIVE
import vet.inpulse.libcomm.core.io.IOOperator.Interface.SOCKET_TCP
import vet.inpulse.libcomm.core.io.IOOperator.Interface.USB_HID
import vet.inpulse.libcomm.core.io.IOOperator.Interface.USB_SERIAL
import vet.inpulse.libcomm.core.io.IOOperator.Interface.VIRTUAL
import vet.inpulse.shared.all.log.LoggerInterface

/**
 * The activity is itself the ServiceConnection, so it passes this to bindService and
 * unbindService, and the binder callbacks below set or clear the service reference.
 */
class AcquisitionActivity : BaseActivity(), ServiceConnection, AndroidxFragmentApplication.Callbacks,
    KoinComponent {
    /**
     * Koin dependencies resolved lazily on first access; incardioApp is only used to announce a
     * finished exam through examRecordedFlow.
     */
    private val incardioApp by inject<InCardioApp>()
    val logger: LoggerInterface = appLogModule.getLogger(AcquisitionActivity::class)

    private val examDb by inject<ExamDBService>()
    private val stringsRepository by inject<StringsRepository>()

    /**
     * Guards unbinding: onDestroy and stopActivity both use getAndSet(false), so unbindService
     * runs at most once per successful bind even when both paths run.
     */
    private val serviceBound = AtomicBoolean(false)
    /**
     * Assigned only in onServiceConnected; every reader is reached from the flows started there or
     * from listeners set up after it, otherwise it is checked with isInitialized.
     */
    internal lateinit var service: AcquisitionService

    /**
     * Filled from the examJson extra in onCreate or replaced by the service's exam in
     * observeServiceState; when neither supplies one the activity exits before acquisition starts.
     */
    internal lateinit var exam: Exam

    /**
     * graphSettings is rebuilt by getGraphSettings and is always handed to graphs.setSettings
     * right after, so the field mirrors what the view draws.
     */
    internal lateinit var graphs: OnlineEcgView
    internal lateinit var graphSettings: EcgSettings
    private lateinit var glSurfaceView: OnlineEcgNewView

    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope, so a later module set
     * can still launch its job; cancelled in onDestroy.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Holds the disposables for dialogs and popups; onDestroy clears it so they are disposed
     * together with the screen.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Flipped by the play/pause button and forced true by stopAcquisition; the atomic delegate
     * keeps reads and writes atomic across threads.
     */
    internal var graphPaused: Boolean by atomic(false)

    /**
     * Main-looper handler created on first use and passed to showPopup for both popups.
     */
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Defaults read by getGraphSettings; speed and gain come from shared preferences or the
     * settings popup, the sampling rate from the ECG module, starting at 500.
     */
    internal var selectedLabels = INCARDIO_LABELS
    private var selectedSpeed: Int = 0
    private var selectedGain: Int = 0
    internal var selectedSamplingRate: Int = 500

    /**
     * Makes handleAcquiring wire its listeners and collectors only on the first acquiring state,
     * since serviceState can report acquiring many times.
     */
    private var hasInitializedViews: Boolean = false
    /**
     * Set when the service reports any non-IDLE recording state and never reset; stopActivity
     * reads it to decide whether to save the exam header.
     */
    internal val hasRecorded: AtomicBoolean = AtomicBoolean(false)

    /**
     * Flipped by a long press on the connection icon and forwarded to ThroughputCollector on each
     * change.
     */
    private val showConnectionStatistics = MutableStateFlow(false)
    /**
     * Pads versus limb electrodes; the toggle only changes it while the recording state is IDLE.
     */
    internal val isUsingPads = MutableStateFlow(false)

    /**
     * True while the overlay controls are shown; toggleHideViews flips it after each fade.
     */
    private var viewsVisible = true

    /**
     * Latest battery reading, null until one arrives; the battery button passes it as is to
     * getBatteryInfoString.
     */
    internal val batteryStream = MutableStateFlow<BatteryInfoModel?>(null)

    /**
     * Both null when no progress dialog is up; showProgressDialog checks progressDialog to decide
     * whether an existing dialog must be replaced first.
     */
    private var progressDialog: Dialog? = null
    private var dialogDisposable: Disposable? = null

    /**
     * Colours resolved once in onCreate; setRecording uses primary, secondary and gray as tints
     * for the record and pads buttons.
     */
    private var surfaceColor: Int = 0
    internal var primaryColor: Int = 0
    internal var secondaryColor: Int = 0
    private var grayColor: Int = 0

    /**
     * Created on first access, which is setContentView in onCreate, so later readers find the
     * inflated views.
     */
    internal val binding by lazy(LazyThreadSafetyMode.NONE) {
        AcquisitionActivityBinding.inflate(layoutInflater)
    }

    /**
     * Binding is started first but completes asynchronously, so nothing in onCreate touches
     * service; it becomes usable in onServiceConnected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startAndBindService()

        setContentView(binding.root)

        // Create the ECG surface
        graphs = OnlineEcgView()
        // The GL view draws whatever settings and data graphs holds; onStart and onStop resume and
        // pause it.
        glSurfaceView = OnlineEcgNewView(this, graphs)
        binding.ecgpanel.addView(glSurfaceView)

        // Pre-load graph settings
        with(loadSpeedAndGain()) {
            // The pair is (speed, gain) as returned by loadSpeedAndGain.
            selectedSpeed = this.first
            selectedGain = this.second
        }

        // The first settings always use the 12 INCARDIO_LABELS and a 500 sampling rate;
        // handleAcquiring swaps the labels once the ECG module reports its data type.
        graphSettings = getGraphSettings(
            labels = INCARDIO_LABELS,
            speed = selectedSpeed.toFloat(),
            gain = selectedGain.toFloat()
        )

        graphs.setSettings(graphSettings)

        // Extract data passed to activity
        intent.extras?.getString("examJson")?.let {
            // Without an examJson extra the exam stays uninitialized, and observeServiceState then
            // falls back to the service's exam or exits.
            exam = Gson().fromJson(it, Exam::class.java)
        }

        // Reapplied in onWindowFocusChanged each time the window regains focus.
        setFullscreen()

        // Keeps the display awake for the whole acquisition while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        surfaceColor = getColor(R.color.surface)
        primaryColor = getColor(R.color.primary)
        secondaryColor = getColor(R.color.secondary)
        grayColor = getColor(R.color.grayed_out)
    }

    /**
     * Clearing disposables closes registered dialogs and popups, cancelling scope stops every
     * module collector, and unbinding happens only if stopActivity hasn't done it already.
     */
    override fun onDestroy() {
        disposables.clear()
        scope.cancel()
        if (serviceBound.getAndSet(false)) {
            unbindService(this)
        }
        super.onDestroy()
    }

    /**
     * Throws on every call; this activity closes through stopActivity or exitAndRemoveTask
     * instead.
     */
    override fun exit() {
        throw RuntimeException("MUST never happen")
    }

    override fun onStart() {
        super.onStart()
        // The GL surface renders only while the activity is started.
        glSurfaceView.onResume()
    }

    override fun onStop() {
        super.onStop()
        glSurfaceView.onPause()
    }

    /**
     * Maps the ECG data type to trace labels: 12 for six precordials and 7 for the other two
     * types; being an expression, the when must cover every enum value to compile.
     */
    internal fun getLabels(dataType: EcgDataType): Array<String> {
        return when (dataType) {
            EcgDataType.BIPOLARS_WITH_6_PRECORDIALS -> INCARDIO_LABELS
            EcgDataType.BIPOLARS_WITH_1_PRECORDIAL -> MONITOR_LABELS
            EcgDataType.BIPOLARS_WITH_PAD -> AGILE_LABELS
        }
    }

    /**
     * Wires the acquisition screen once the service is acquiring: it collects the module sets,
     * device, interface, persistence and statistics flows, and attaches every button listener. The
     * lifecycle-bound launches pause collection below the CREATED or STARTED state; the per-module
     * work instead runs in scope, so it keeps running until the next module set or onDestroy.
     */
    internal fun handleAcquiring() {

        // Don't initialize views more than once
        if (hasInitializedViews) return
        hasInitializedViews = true

        // Attach to service
        lifecycleScope.launchWhenCreated {
            // Each emission cancels the previous job, which cancels every collector the configure
            // functions launched in it, before a job is launched for the new set.
            var modulesJob: Job? = null
            service.acquisitionControllerModules.collect { controllerModules ->
                // Restart the module collection whenever the available modules change
                modulesJob?.cancel()
                modulesJob = scope.launch {
                    // Setup Labels
                    controllerModules.firstOfType<EcgAcquisitionControllerModule>()?.let { ecg ->
                        selectedLabels = getLabels(ecg.ecgDataType)
                        // Labels are set before configureEcg runs so the settings rebuilt there
                        // already carry the new trace count.
                        graphSettings = getGraphSettings()
                        graphs.setSettings(graphSettings)
                    }

                    // firstOfType passes null when the set lacks that module, and each configure
                    // function then hides or resets its control; this is the job's scope, tying
                    // their collectors to it.
                    configureBattery(this, controllerModules.firstOfType())
                    configureEcg(this, controllerModules.firstOfType())
                    configureHrv(this, controllerModules.firstOfType())
                    configureNibp(this, controllerModules.firstOfType())
                }
            }
        }

        lifecycleScope.launchWhenStarted {
            // A null device hides the name label; DeviceNameCollector receives every value, null
            // included.
            service.selectedDevice.collect { device ->
                DeviceNameCollector(this@AcquisitionActivity).emit(device)
                if (device == null) {
                    binding.deviceNameAndType.visibility = View.GONE
                } else {
                    binding.deviceNameAndType.visibility = View.VISIBLE
                    showConnectingPopup(device)
                }
            }
        }

        lifecycleScope.launchWhenStarted {
            // Picks the icon for the transport in use; a null interface hides the icon, and the
            // when is exhaustive over the imported interface values plus null.
            service.connectedDeviceInterface.collect {
                when (it) {
                    USB_SERIAL, USB_HID -> {
                        binding.connectionInterface.setImageResource(R.drawable.ic_usb)
                        binding.connectionInterface.visibility = View.VISIBLE
                    }

                    BLUETOOTH_DONGLE, BLUETOOTH_NATIVE -> {
                        binding.connectionInterface.setImageResource(R.drawable.ic_bluetooth)
                        binding.connectionInterface.visibility = View.VISIBLE
                    }

                    SOCKET_TCP -> {
                        binding.connectionInterface.setImageResource(R.drawable.ic_lan)
                        binding.connectionInterface.visibility = View.VISIBLE
                    }

                    VIRTUAL -> {
                        binding.connectionInterface.setImageResource(R.drawable.ic_virtual)
                        binding.connectionInterface.visibility = View.VISIBLE
                    }

                    null -> {
                        binding.connectionInterface.setImageResource(R.drawable.ic_virtual)
                        binding.connectionInterface.visibility = View.GONE
                    }
                }
            }
        }

        // Start collecting metrics acquired from Service
        lifecycleScope.launchWhenCreated {
            // Each collector gets a fresh Ref.ObjectRef holder, so no state carries over between
            // launches.
            service.persistenceHandler.collect(RecordingHandlerCollector(Ref.ObjectRef(), this@AcquisitionActivity))
        }

        // Handle statistics view
        binding.connectionInterface.setOnLongClickListener {
            // Returning true consumes the long press so no regular click follows.
            showConnectionStatistics.value = !showConnectionStatistics.value
            return@setOnLongClickListener true
        }

        lifecycleScope.launchWhenCreated {
            var connectionStatisticsDisposable: Disposable? = null
            val throughput = ThroughputCollector(this@AcquisitionActivity, Ref.ObjectRef(), Ref.ObjectRef())
            showConnectionStatistics.collect {
                val previousDisposable = connectionStatisticsDisposable
                if (previousDisposable != null) {
                    disposables.remove(previousDisposable)
                }
                connectionStatisticsDisposable = null
                // ThroughputCollector receives every on/off value of the statistics toggle.
                throughput.emit(it)
            }
        }

        // Handle waveform page control & navigation
        binding.pageUp.setOnClickListener {
            // pageUp and pageDown move through the traces when there are more than
            // derivationsOnScreen (3).
            graphs.decreasePage()
        }

        binding.pageDown.setOnClickListener {
            graphs.increasePage()
        }

        // Tapping the trace area shows or hides the overlay controls.
        binding.touchZone.setOnClickListener {
            toggleHideViews()
        }

        // Handle configuration button
        binding.config.setOnClickListener {
            showSettingsPopup()
        }

        // Handle acquisition & recording buttons
        binding.recButtonBackground.setOnClickListener {
            // Recording state lives in the service; the button only asks it to toggle, and the
            // recordingState collector in observeServiceState updates the indicators.
            service.toggleRecording()
        }

        // Handle battery info button
        binding.battery.setOnClickListener {
            // Reads the current value at tap time; the tooltip closes itself after 2000 ms and is
            // tied to this activity's lifecycle.
            val value = batteryStream.value

            logger.d { "Battery info: $value" }
            val batteryInfoString = stringsRepository.getBatteryInfoString(value)
            Balloon.Builder(this@AcquisitionActivity)
                .setText(batteryInfoString)
                .setLifecycleOwner(this@AcquisitionActivity)
                .setAutoDismissDuration(2000.toLong())
                .build()
                .showAlignBottom(binding.battery)
        }

        binding.connectionInterface.setOnClickListener {
            val value = service.connectedDeviceInterface.value
            // A null interface yields an empty tooltip, matching the hidden icon.
            val infoString = when (value) {
                USB_SERIAL, USB_HID -> getString(R.string.connection_type_usb)
                BLUETOOTH_DONGLE, BLUETOOTH_NATIVE -> getString(R.string.connection_type_bluetooth)
                SOCKET_TCP -> getString(R.string.connection_type_lan)
                VIRTUAL -> getString(R.string.connection_type_virtual)
                null -> ""
            }
            Balloon.Builder(this@AcquisitionActivity)
                .setText(infoString)
                .setLifecycleOwner(this@AcquisitionActivity)
                .setAutoDismissDuration(2000.toLong())
                .build()
                .showAlignBottom(binding.connectionInterface)
        }

        binding.playPauseButton.setOnClickListener {
            // Only changes the flag and the icon; the play icon shows while paused.
            graphPaused = !graphPaused
            if (graphPaused) {
                binding.playPauseButton.setImageResource(R.drawable.ic_play)
            } else {
                binding.playPauseButton.setImageResource(R.drawable.ic_pause)
            }
        }

        binding.last10Button.setOnClickListener {
            // Delegated entirely to the service.
            service.saveBack()
        }

        binding.endAcquisition.setOnClickListener {
            // Opens the confirmation dialog; acquisition stops only after the user confirms.
            showExitDialog()
        }

        binding.beepButton.setOnClickListener {
            // toggleBeep returns the new state, which picks the icon, so the icon follows the
            // service rather than a local flag.
            val isBeepEnabled = service.toggleBeep()
            if (isBeepEnabled) {
                binding.beepButton.setImageResource(R.drawable.ic_volume_on)
            } else {
                binding.beepButton.setImageResource(R.drawable.ic_volume_off)
            }
        }
    }

    /**
     * Sets up the Battery component as needed
     */
    internal fun configureBattery(
        coroutineScope: CoroutineScope, module: BatteryAcquisitionControllerModule?
    ) {
        // Make sure the module was defined
        if (module != null) {
            // If so, make it visible
            binding.battery.visibility = View.VISIBLE
            // The collector lives in the module job, so it stops when the module set changes.
            coroutineScope.launch {
                collectBattery(module)
            }
        } else {
            // Otherwise, make it hidden
            binding.battery.visibility = View.GONE
        }
    }

    /**
     * Shows the battery icon as unknown
     */
    internal fun setBatteryAsUnknown() {
        // Level -1 lies outside the 0 to 7 range getBatteryLevel returns.
        binding.battery.setImageResource(R.drawable.ic_battery)
        binding.battery.setImageLevel(-1)
    }

    /**
     * Sets up the ECG component as needed
     */
    internal fun configureEcg(
        coroutineScope: CoroutineScope, module: EcgAcquisitionControllerModule?
    ) {
        // Clear the page change listener
        graphs.setOnPageChangedListener(null)

        // If the ECG Module is defined
        if (module != null) {
            // EcgPadsCollector gets every pads value, bound to this module.
            coroutineScope.launch {
                isUsingPads.collect(EcgPadsCollector(this@AcquisitionActivity, module))
            }
            // Update the graphs when the sampling rate changes
            coroutineScope.launch(Dispatchers.Main) {
                // Runs on Main because it rebuilds the graph settings; a rate of 499.6 rounds to
                // 500.
                module.samplingRate.collect { samplingRate ->
                    selectedSamplingRate = samplingRate.roundToInt()
                    updateGraphSpeedAndGain()
                }
            }

            // Set up LeadOffView
            when (module.ecgDataType) {
                EcgDataType.BIPOLARS_WITH_6_PRECORDIALS -> {
                    // Nine electrodes in a 3 by 3 grid.
                    binding.leadOff.setCellLabelsRowsAndCols(
                        arrayOf("RA", "LA", "LL", "V1", "V2", "V3", "V4", "V5", "V6"),
                        3,
                        3
                    )
                }

                EcgDataType.BIPOLARS_WITH_1_PRECORDIAL -> {
                    // Four electrodes in four rows of one column.
                    binding.leadOff.setCellLabelsRowsAndCols(
                        arrayOf("RA", "LA", "LL", "V"),
                        4,
                        1
                    )
                }

                EcgDataType.BIPOLARS_WITH_PAD -> {
                    // Three limb electrodes in three rows of one column.
                    binding.leadOff.setCellLabelsRowsAndCols(
                        arrayOf("RA", "LA", "LL"),
                        3,
                        1
                    )
                }
            }

            // Only the pad data type shows the pads toggle; other types hide it and drop its
            // listener so a listener set for an earlier module can't fire.
            if (module.ecgDataType == EcgDataType.BIPOLARS_WITH_PAD) {
                coroutineScope.launch {
                    isUsingPads.collect { usingPads ->
                        binding.togglePads.isSelected = usingPads
                    }
                }
                // Pads show one PAD trace, limbs the six limb leads
                coroutineScope.launch(Dispatchers.Main) {
                    // EcgSettingsCollector receives every pads value for this module.
                    isUsingPads.collect(EcgSettingsCollector(this@AcquisitionActivity, module))
                }
                binding.togglePads.visibility = View.VISIBLE
                // Pads can only be toggled while not recording
                binding.togglePads.setOnClickListener {
                    // Toggling is refused unless recording is IDLE; setRecording also disables the
                    // button while recording.
                    val isIdle = service.recordingState.value == InCardioRecordingState.IDLE
                    if (isIdle) {
                        isUsingPads.value = !isUsingPads.value
                    }
                }
            } else {
                binding.togglePads.visibility = View.GONE
                binding.togglePads.setOnClickListener(null)
            }

            // Plot lead status information
            coroutineScope.launch(Dispatchers.Default) {
                // Starts with every electrode marked connected; the finally restores that when the
                // job is cancelled by a new module set or onDestroy, so no stale lead-off picture
                // is left.
                try {
                    binding.leadOff.setActiveCells(getLeadOffArray(EcgLeadOff.ALL_ON))
                    module.ecgLeadOffStream.collect { leadOff ->
                        binding.leadOff.setActiveCells(getLeadOffArray(leadOff))
                    }
                } finally {
                    binding.leadOff.setActiveCells(getLeadOffArray(EcgLeadOff.ALL_ON))
                }
            }

            // Begin plotting lead values
            coroutineScope.launch(Dispatchers.Unconfined) {
                // Unconfined skips dispatching: the collector starts on the calling thread and
                // resumes on whichever thread resumes it.
                collectEcgLeads(module)
            }
            coroutineScope.launch {
                // Gaps are collected separately from the lead samples, on the job's own
                // dispatcher.
                collectEcgGaps(module)
            }

            // Show the current sampling rate
            coroutineScope.launch {
                // The icon level is the rounded rate, e.g. 250.0 becomes level 250.
                module.samplingRate.collect { samplingRate ->
                    binding.samplingRate.setImageLevel(samplingRate.roundToInt())
                    updateSamplingRateIcon(module)
                }
            }
        }
    }

    /**
     * Sets up the Heart Rate component as needed
     */
    internal fun configureHrv(
        coroutineScope: CoroutineScope, module: HrvAcquisitionControllerModule?
    ) {
        // Reset to a dash on every module set and left that way when no HRV module exists.
        binding.bpm.text = "-"
        if (module != null) {
            coroutineScope.launch {
                collectHrv(module)
            }
        }
    }

    /**
     * Sets up the NIBP component & requester as needed
     */
    internal fun configureNibp(
        coroutineScope: CoroutineScope, module: NibpAcquisitionControllerModule?
    ) {
        // Make sure that the module was defined by the app
        if (module != null) {
            // If so, show the NIBP button that opens the requester
            binding.nibpRequestCancel.visibility = View.VISIBLE
            // The listener captures this module, so a later set replaces it with its own.
            binding.nibpRequestCancel.setOnClickListener {
                openOnlineNibpPopup(module)
            }
        } else {
            // Otherwise, hide it
            binding.nibpRequestCancel.visibility = View.GONE
        }
    }

    /**
     * Dismisses the progress dialog
     */
    internal fun dismissProgressDialog() {
        // Disposes the handle that shows the dialog, then clears both references so
        // showProgressDialog can create a new one.
        dialogDisposable?.dispose()

        // Remove references
        progressDialog = null
        dialogDisposable = null
    }

    /**
     * Asks the service to locate devices.
     */
    private fun locateOrRequestBluetooth() {
        // Retry path of the try-again dialog and the non-simulated branch of
        // startSimulationOrLocate.
        service.locateDevices()
    }

    /**
     * Reads the stored trace speed and gain, falling back to EcgSpeed and EcgGain defaults; the
     * gain goes through EcgGain.parse, the speed is returned as stored.
     */
    private fun loadSpeedAndGain(): Pair<Int, Int> {

        val sharedPreferences =
            getSharedPreferences(GAIN_SHARED_PREFS, MODE_PRIVATE)

        val traceSpeed = sharedPreferences.getInt(KEY_TRACE_SPEED, EcgSpeed.default.speedValue)
        val traceGain = sharedPreferences.getInt(KEY_TRACE_GAIN, EcgGain.default.gainValue)

        val parsedSpeed = traceSpeed
        val parsedGain = EcgGain.parse(traceGain).gainValue
        return parsedSpeed to parsedGain
    }

    private fun saveSpeedAndGain(speed: Int, gain: Int) {
        val sharedPreferences =
            getSharedPreferences(GAIN_SHARED_PREFS, MODE_PRIVATE)

        // commit = false writes with apply, asynchronously, without blocking the UI thread.
        sharedPreferences.edit(commit = false) {
            putInt(KEY_TRACE_SPEED, speed)
            putInt(KEY_TRACE_GAIN, gain)
        }
    }

    /**
     * Starts a simulated acquisition or looks for real devices
     */
    private fun startSimulationOrLocate() {
        // A missing extra or missing intent both count as not simulated.
        val isSimulation = intent?.extras?.getBoolean("simulated", false) ?: false
        if (isSimulation) {
            // Launched in lifecycleScope, so it is cancelled if the activity is destroyed first.
            lifecycleScope.launch { service.startSimulation() }
        } else {
            locateOrRequestBluetooth()
        }
    }

    /**
     * Pauses the graphs, stops the acquisition and closes the activity
     */
    private fun stopAcquisition() {
        // Stop content
        graphPaused = true
        // Pauses drawing before asking the service to stop, then closes the activity.
        service.stopAcquisition()

        // Stop activity
        stopActivity()
    }

    /**
     * Exit activity with data
     */
    private fun stopActivity(): Boolean {
        // Report the result
        if (hasRecorded.get()) {
            // RESULT_OK is reported only if a recording happened; otherwise the default result is
            // left.
            setResult(RESULT_OK)

            // Run this on a completely different scope.
            // It will be finished, even if the activity no longer exists.
            GlobalScope.launch(Dispatchers.IO + NonCancellable) {
                // The end date is the moment the activity closes, not when recording stopped.
                exam.dateEnd = Calendar.getInstance()
                examDb.saveExamHeader(exam)
                logger.d { "Exam header saved" }
                incardioApp.examRecordedFlow.emit(exam)
            }
        }

        // Stop the service and close the activity
        if (this::service.isInitialized) {
            service.stopService()
        }

        if (serviceBound.getAndSet(false)) {
            unbindService(this)
        }

        // Finishes and removes the task; always returns true.
        finishAndRemoveTask()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // showExitDialog always returns true, so back always opens the confirmation and super is
        // never reached.
        if (!showExitDialog()) {
            super.onBackPressed()
        }
    }

    /**
     * Returns an array of bools where each value marks whether the corresponding electrode is connected
     */
    internal fun getLeadOffArray(leadOff: EcgLeadOff): BooleanArray {
        // Always nine values in the fixed order RA, LA, LL, V1 to V6, true meaning connected; with
        // only LA off the second entry is false and the rest true.
        return booleanArrayOf(
            !leadOff.isChannelOff(EcgChannel.RA), // RA
            !leadOff.isChannelOff(EcgChannel.LA), // LA
            !leadOff.isChannelOff(EcgChannel.LL), // LL

            !leadOff.isChannelOff(EcgChannel.V1), // V1
            !leadOff.isChannelOff(EcgChannel.V2), // V2
            !leadOff.isChannelOff(EcgChannel.V3), // V3
            !leadOff.isChannelOff(EcgChannel.V4), // V4
            !leadOff.isChannelOff(EcgChannel.V5), // V5
            !leadOff.isChannelOff(EcgChannel.V6)  // V6
        )
    }

    override fun onServiceConnected(name: ComponentName, service: IBinder) {
        // The binder is cast to AcquisitionBinder; any other binder throws here.
        this.service = (service as AcquisitionService.AcquisitionBinder).service
        // service is assigned before observeServiceState, which reads it at once.
        observeServiceState()
        serviceBound.set(true)
    }

    /**
     * Observes and handles the state of the Acquisition Service
     */
    private fun observeServiceState() {
        // Ensure a valid exam exists
        val serviceExam = service.exam
        // A running service may already hold an exam, which then wins over the activity's intent
        // data.
        if (serviceExam == null) {
            // Hand the activity's exam over to the service
            logger.d { "Service has no exam, using the activity's exam" }
            if (!this::exam.isInitialized) {
                // No exam anywhere means nothing can be acquired, so the activity exits without
                // starting any observers.
                exitAndRemoveTask()
                return
            }
            service.exam = exam

            // Bundle.getInt returns 0 for a missing key, so only missing extras give UNKNOWN here.
            var speciesType = this.intent?.extras?.getInt("speciesId")?.let {
                getSpeciesType(it)
            } ?: KnownSpecies.UNKNOWN

            // The species is set only if the service has none; the exam's animal species overrides
            // the intent id.
            if (service.species == null) {
                val species = exam.animal?.species
                if (species != null) {
                    speciesType = KnownSpecies.parse(species.id)
                }
                service.species = speciesType
            }
        } else {
            logger.d { "Using the service's exam" }
            exam = serviceExam
        }

        // Update state based on service
        lifecycleScope.launchWhenStarted {
            // Checked in order: an error wins, then locating, then acquiring; a state with none of
            // these starts simulation or device location.
            service.serviceState.collect { state ->
                val error = state.error
                when {
                    error != null -> showError(error)
                    state.isLocating -> showLocatingPopup()
                    state.isAcquiring -> {
                        dismissProgressDialog()
                        handleAcquiring()
                    }
                    else -> startSimulationOrLocate()
                }
            }
        }

        lifecycleScope.launchWhenStarted {
            // Any state other than IDLE counts as recording and marks hasRecorded.
            service.recordingState.collect { state ->
                val isRecording = state != InCardioRecordingState.IDLE
                if (isRecording) {
                    hasRecorded.set(true)
                }
                setRecording(isRecording)
            }
        }

        lifecycleScope.launchWhenStarted {
            // Shows or hides the unresponsive warning with every value.
            service.unresponsiveState.collect { isUnresponsive ->
                showUnresponsive(isUnresponsive)
            }
        }
    }

    private fun getSpeciesType(speciesId: Int): KnownSpecies {
        return KnownSpecies.parse(speciesId)
    }

    private fun openOnlineNibpPopup(nibpModule: NibpAcquisitionControllerModule) {
        // The NIBP popup takes 80 percent of both width and height; its disposable goes into
        // disposables.
        val popup = NibpAcquisitionPopup(this, this.layoutInflater, nibpModule)
        val (width, height) = calculateProportionalWidthAndHeight(0.8f, 0.8f)

        disposables.add(
            showPopup(
                handler, binding.root,
                popup, width, height,
                Gravity.CENTER, 0, 0
            )
        )
    }

    /**
     * Fades the view in and out in a loop
     */
    private fun animateAlphaLoop(view: View) {
        // Animates alpha to 1 minus the current value, so 1 goes to 0 and 0 to 1, over two
        // seconds; the end action restarts it from there.
        view.animate().alpha(abs(view.alpha - 1f))
            .setDuration(2000)
            .withEndAction {
                animateAlphaLoop(view)
            }
            .start()
    }

    /**
     * Util to calculate Battery Level
     */
    internal fun getBatteryLevel(charge: Int): Int {
        // Maps a charge percentage to an icon level: 45 gives 3, 100 gives 7, and any value below
        // 0 or above 100 gives 0.
        return if (charge in 0..19) {
            1
        } else if (20 <= charge && charge < 30) {
            2
        } else if (30 <= charge && charge < 50) {
            3
        } else if (50 <= charge && charge < 60) {
            4
        } else if (60 <= charge && charge < 80) {
            5
        } else if (80 <= charge && charge < 90) {
            6
        } else if (90 <= charge && charge < 101) {
            7
        } else 0
    }

    /**
     * Updates the recording indicators when recording has begun/ended
     */
    internal fun setRecording(isRecording: Boolean) {
        // Recording shows the blinking light and text and disables the pads toggle in gray; idle
        // restores the primary tint, hides the indicators and re-enables the toggle.
        if (isRecording) {
            binding.rec.setImageResource(R.drawable.ic_rec_red)
            binding.rec.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP)
            binding.recLight.visibility = View.VISIBLE
            binding.recText.visibility = View.VISIBLE
            binding.recLight.alpha = 1.0f
            animateAlphaLoop(binding.recLight)
            binding.recText.alpha = 1.0f
            animateAlphaLoop(binding.recText)
            binding.togglePads.isEnabled = false
            binding.togglePads.setColorFilter(grayColor, PorterDuff.Mode.SRC_ATOP)
        } else {
            binding.rec.setImageResource(R.drawable.ic_rec_black)
            binding.rec.setColorFilter(primaryColor, PorterDuff.Mode.SRC_ATOP)
            binding.recLight.animation?.cancel()
            binding.recLight.animation = null
            binding.recText.animation?.cancel()
            binding.recText.animation = null
            binding.recLight.visibility = View.INVISIBLE
            binding.recText.visibility = View.INVISIBLE
            binding.togglePads.isEnabled = true
            binding.togglePads.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * INVISIBLE keeps the warning's space in the layout.
     */
    internal fun showUnresponsive(isUnresponsive: Boolean) {
        if (isUnresponsive) {
            binding.unresponsive.visibility = View.VISIBLE
        } else {
            binding.unresponsive.visibility = View.INVISIBLE
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only regaining focus reapplies the flags.
        if (hasFocus) {
            setFullscreen()
        }
    }

    /**
     * Enters immersive fullscreen mode
     */
    @Suppress("DEPRECATION")
    private fun setFullscreen() {
        // Immersive sticky hides status and navigation bars while laying content out under them.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Only clears the flag, so onDestroy won't unbind again; the service field keeps its last
        // value.
        serviceBound.set(false)
    }

    /**
     * Use after connecting/selecting a device
     */
    internal fun showConnectingPopup(device: Device) {
        // Only logs the device; no popup is shown.
        logger.d { "Connecting to $device" }
    }

    /**
     * Use to indicate locating devices until connection is established
     */
    internal fun showLocatingPopup() {
        // Cancelling the locating dialog stops acquisition and closes the activity.
        showProgressDialog(
            getString(R.string.loading_message),
            getString(R.string.progress_dialog_message),
            { _, _ ->
                stopAcquisition()
            }
        )
    }

    /**
     * Shows an error and lets the user try to locate devices again or exit
     */
    private fun showTryAgainDialog(message: String, error: Throwable? = null) {
        // Any progress dialog is dismissed first; this dialog can't be cancelled, so the user must
        // retry or exit.
        dismissProgressDialog()
        val alertDialog = AlertDialogBuilder(this)
        alertDialog.setTitle(R.string.error_dialog_title)
        alertDialog.setMessage("$message: ${error?.localizedMessage}")
        alertDialog.setCancelable(false)
        alertDialog.setPositiveButton(R.string.try_again_button) { _, _ ->
            locateOrRequestBluetooth()
        }
        alertDialog.setNegativeButton(R.string.exit) { _, _ -> stopActivity() }
        // Registered in disposables so onDestroy's clear disposes it, dismissing it only if still
        // showing.
        val cancelDialog = alertDialog.show()
        disposables.add(RunnableDisposable {
           if (cancelDialog.isShowing) {
               cancelDialog.dismiss()
           }
        })
    }

    /**
     * Shows a generic progress dialog
     */
    private fun showProgressDialog(
        title: CharSequence,
        message: CharSequence,
        cancelListener: DialogInterface.OnClickListener
    ) {
        // If a dialog is already up, it is dismissed and this method calls itself once; the second
        // call takes this branch because dismissProgressDialog cleared progressDialog.
        if (progressDialog == null) {
            val progressDialog = ProgressDialog(this)
            progressDialog.setTitle(title)
            progressDialog.setMessage(message)
            progressDialog.setCanceledOnTouchOutside(false)
            progressDialog.setCancelable(false)
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), cancelListener)
            progressDialog.show()

            // The same disposable is kept in disposables and in dialogDisposable, so either
            // onDestroy or dismissProgressDialog disposes it.
            val disposable = RunnableDisposable {
                progressDialog.dismiss()
            }
            disposables.add(disposable)

            this.progressDialog = progressDialog
            dialogDisposable = disposable
        } else {
            dismissProgressDialog()
            showProgressDialog(title, message, cancelListener)
        }
    }

    /**
     * Displays the ECG speed/gain selector popup
     */
    private fun showSettingsPopup() {
        // Starts from the stored speed and gain, which match the selected values since both are
        // updated together in the callback.
        val (speed, gain) = loadSpeedAndGain()
        val popup = EcgSettingsPopup(
            this,
            this.layoutInflater,
            speed,
            gain,
            service.getUtilityFrequency(),
            { newSpeed, newGain ->
                selectedSpeed = newSpeed
                // Applies the new values at once and persists them for the next session.
                selectedGain = newGain
                updateGraphSpeedAndGain()
                saveSpeedAndGain(newSpeed, newGain)
            },
            {
                // The utility frequency goes straight to the service.
                service.setUtilityFrequency(it)
            }
        )
        // The settings popup is half the width and 80 percent of the height.
        val (width, height) = calculateProportionalWidthAndHeight(0.5f, 0.8f)
        disposables.add(
            showPopup(
                handler, binding.root,
                popup, width, height,
                Gravity.CENTER, 0, 0
            )
        )
    }

    private fun toggleHideViews() {
        // A 300 ms fade applied only to the listed overlay controls.
        val transition = Fade().apply {
            duration = 300
        }
        arrayOf(
            binding.leadOff,
            binding.beepButton,
            binding.endAcquisition,

            binding.recButtonBackground,
            binding.playPauseButton,
            binding.last10Button,
            binding.nibpRequestCancel,
            binding.battery,
            binding.connectionInterface,
            binding.samplingRate,
            binding.config,
            binding.togglePads,
            binding.deviceNameAndType,
        ).forEach { transition.addTarget(it) }
        // Must run before the visibility changes so the transition can capture them.
        TransitionManager.beginDelayedTransition(binding.root, transition)
        arrayOf(
            binding.leadOff,
            binding.beepButton,
            binding.endAcquisition,

            binding.recButtonBackground,
            binding.playPauseButton,
            binding.last10Button,
            binding.nibpRequestCancel,
            binding.battery,
            binding.connectionInterface,
            binding.samplingRate,
            binding.config,
            binding.togglePads,
            binding.deviceNameAndType,
        ).forEach {
            // GONE controls, such as a missing battery module or the pads toggle, stay gone and
            // are skipped.
            if (it.visibility == View.GONE) {
                return@forEach
            }
            it.visibility = if (viewsVisible) View.INVISIBLE else View.VISIBLE
            // Hidden controls also stop taking clicks, so taps reach the touch zone.
            it.isClickable = !viewsVisible
            it.postInvalidateDelayed(10)
        }
        // Flipped after the loop so every view uses the same old value.
        viewsVisible = !viewsVisible
    }

    /**
     * Rebuilds settings from the selected fields and pushes them to the view.
     */
    private fun updateGraphSpeedAndGain() {
        graphSettings = getGraphSettings()
        graphs.setSettings(graphSettings)
    }

    /**
     * Always returns true, which onBackPressed relies on.
     */
    private fun showExitDialog(): Boolean {
        showExitConfirmationDialog()
        return true
    }

    private fun showExitConfirmationDialog() {
        val builder = AlertDialogBuilder(this)
        builder.setTitle(R.string.exit_dialog_title)
        builder.setMessage(R.string.exit_dialog_text)
        // Confirm stops acquisition and closes the activity; no only dismisses.
        builder.setPositiveButton(R.string.confirm) { dialogInterface, _ ->
            dialogInterface.dismiss()
            stopAcquisition()
        }
        builder.setNegativeButton(R.string.no) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        // Back or an outside tap cancels the dialog, like pressing no.
        builder.setCancelable(true)
        val dialog = builder.show()
        disposables.add(RunnableDisposable {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        })
    }

    /**
     * Every service error goes to the try-again dialog with a generic title.
     */
    private fun showError(error: Throwable) {
        showTryAgainDialog(getString(R.string.something_went_wrong), error)
    }

    /**
     * Starts the acquisition service if it is not running and binds to it
     */
    private fun startAndBindService() {
        val serviceIntent = AcquisitionService.getStartServiceIntent(this)
        // Started only if not already running, so the service outlives this binding; binding
        // auto-creates it otherwise.
        if (!AcquisitionService.isServiceRunning.get()) {
            startService(serviceIntent)
        }
        bindService(serviceIntent, this, BIND_AUTO_CREATE)
    }

    /**
     * Builds fresh EcgSettings from the theme colours and the given or selected labels, speed,
     * gain and sampling rate. Colours are split into 0..1 float components, e.g. a component of
     * 255 becomes 1.0 and 51 becomes 0.2.
     */
    internal fun getGraphSettings(
        labels: Array<String> = selectedLabels,
        speed: Float = selectedSpeed.toFloat(),
        gain: Float = selectedGain.toFloat(),
        samplingRate: Int = selectedSamplingRate
    ): EcgSettings {
        val traceColor = this.getColor(R.color.primary)
        val backgroundColor = this.getColor(R.color.surface)
        val outlineColor = this.getColor(R.color.outline)

        val derivationSettings = DerivationSettings()
        derivationSettings.samplingRate = samplingRate
        derivationSettings.gain = gain
        derivationSettings.speed = speed
        derivationSettings.drawBaseline = false
        derivationSettings.saturateTraces = false
        derivationSettings.cursorThickness = 50f
        // The cursor takes the background colour, 50 wide.
        derivationSettings.cursorColorR = red(backgroundColor) / 255f
        derivationSettings.cursorColorG = green(backgroundColor) / 255f
        derivationSettings.cursorColorB = blue(backgroundColor) / 255f
        derivationSettings.cursorColorA = alpha(backgroundColor) / 255f
        derivationSettings.traceColorR = red(traceColor) / 255f
        derivationSettings.traceColorG = green(traceColor) / 255f
        derivationSettings.traceColorB = blue(traceColor) / 255f
        derivationSettings.traceColorA = alpha(traceColor) / 255f
        // The trace end colour equals the trace colour.
        derivationSettings.endColorR = derivationSettings.traceColorR
        derivationSettings.endColorG = derivationSettings.traceColorG
        derivationSettings.endColorB = derivationSettings.traceColorB
        derivationSettings.endColorA = derivationSettings.traceColorA

        val settings = EcgSettings()
        settings.debug = false
        // Labels are 12 sp converted to pixels.
        settings.fontSize = spToPx(this, 12)
        settings.offsetSquaresFromBorder = 5
        settings.squaresPerWave = 40
        // Three traces are shown at a time out of labels.size in total, 12 or 7.
        settings.derivationsOnScreen = 3
        settings.derivations = labels.size
        settings.backgroundColorR = red(backgroundColor) / 255f
        settings.backgroundColorG = green(backgroundColor) / 255f
        settings.backgroundColorB = blue(backgroundColor) / 255f
        settings.backgroundColorA = alpha(backgroundColor) / 255f
        settings.labelColorR = red(outlineColor) / 255f
        settings.labelColorG = green(outlineColor) / 255f
        settings.labelColorB = blue(outlineColor) / 255f
        settings.labelColorA = alpha(outlineColor) / 255f
        // Grid components are the outline colour divided by 2.5, e.g. 200 gives 0.31.
        settings.gridColorR = red(outlineColor) / (255f * 2.5f)
        settings.gridColorG = green(outlineColor) / (255f * 2.5f)
        settings.gridColorB = blue(outlineColor) / (255f * 2.5f)
        settings.gridColorA = alpha(outlineColor) / (255f * 2.5f)
        // Division lines use half the outline colour, e.g. 200 gives 0.39, brighter than the grid.
        settings.gridDivColorR = red(outlineColor) / (255f * 2f)
        settings.gridDivColorG = green(outlineColor) / (255f * 2f)
        settings.gridDivColorB = blue(outlineColor) / (255f * 2f)
        settings.gridDivColorA = alpha(outlineColor) / (255f * 2f)
        // Every slot references the same DerivationSettings object, so all traces share one
        // configuration.
        settings.derivationSettings = Array(labels.size) { derivationSettings }
        settings.labels = labels
        return settings
    }

    companion object {
        /**
         * File and keys where loadSpeedAndGain and saveSpeedAndGain keep the trace speed and gain.
         */
        const val GAIN_SHARED_PREFS = "AcquisitionActivity.gainSharedPrefs"
        const val KEY_TRACE_SPEED = "AcquisitionActivity.traceSpeed"
        const val KEY_TRACE_GAIN = "AcquisitionActivity.traceGain"

        /**
         * 12 labels for six precordials; the monitor set leads with V1 and the pad set with ECG,
         * seven each.
         */
        private val INCARDIO_LABELS =
            arrayOf("D1", "D2", "D3", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6")
        private val MONITOR_LABELS =
            arrayOf("V1", "D1", "D2", "D3", "aVR", "aVL", "aVF")
        private val AGILE_LABELS =
            arrayOf("ECG", "D1", "D2", "D3", "aVR", "aVL", "aVF")
    }

    /** The connection icon's long press as LongClickHandler (kind 1) gives it: toggles the statistics. */
    fun toggleStatisticsOnLongClick(v: View): Boolean {
        // Same flip as the long-click listener set in handleAcquiring; returning true consumes the
        // press.
        showConnectionStatistics.value = !showConnectionStatistics.value
        return true
    }

}
