package vet.inpulse.libcomm.core.device.types

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import vet.inpulse.libcomm.core.io.IOOperator
import vet.inpulse.libcomm.core.io.engine.ChannelStatistics
import vet.inpulse.libcomm.core.io.engine.ChannelStatus
import vet.inpulse.libcomm.core.io.engine.CommunicationEngine
import vet.inpulse.libcomm.core.io.engine.CommunicationInterceptor
import vet.inpulse.libcomm.core.io.engine.ThreadedCommunicationEngine
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.io.interactor.LatencyStatistics
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.StateSnapshot
import vet.inpulse.libcomm.core.log.libcommLogModule
import vet.inpulse.shared.all.log.LoggerInterface
import vet.inpulse.libcomm.core.locator.DeviceLocatorUtils
import vet.inpulse.libcomm.core.locator.bluetooth.RemoteAddress

/**
 * The base class for all devices.
 *
 * The responsibilities of implementing device classes are:
 *  - Define the device protocol as a [Interactor].
 *  - Expose public functions and features that might be used by the framework.
 */
sealed class Device(
    val deviceInfo: DeviceInfo,
    val stateSnapshot: StateSnapshot?,
    internal val engine: CommunicationEngine,
    val interfaceInfo: DeviceInterfaceInfo
) {

    private val logger: LoggerInterface = libcommLogModule.getLogger(this::class)

    /**
     * The interactor is used to interact with the device in a low level form.
     */
    internal abstract val interactor: Interactor

    /** Subclasses should provide a means of cancelling a user initiated
     * acquisition in progress. */
    abstract suspend fun stopAcquisition()

    /**
     * Perform whatever post-acquisition logic is required to disconnect safely from the device.
     * Implementing this function is optional.
     */
    open suspend fun executeBeforeDisconnect() {}

    /**
     * Perform the entire connection process required for communication.
     * @return true if the process completed successfully, false otherwise
     */
    abstract suspend fun executeConnectionProcess(scope: CoroutineScope): Boolean

    /**
     * The I/O interface of the underlying communication engine.
     */
    val `interface`: IOOperator.Interface
        get() = engine.ioInterface

    /**
     * If the device is running, this will be the CoroutineScope for that operation.
     * This is different from the internal engine scope because it
     * also includes the scope of executeConnectionProcess()
     */
    var connectionScope: CoroutineScope? = null


    /**
     * Connects to the device by starting the underlying communication engine.
     * This function suspends until the engine is running and the connection process is complete
     */
    suspend fun connect(): Boolean {

        logger.d { "connecting to $this." }

        // disconnect before beginning in case device was left running
        disconnect()

        // make sure engine is not already running
        if (engine.isRunning) return true

        // SupervisorJob keeps a failure in one watcher coroutine from cancelling the other watcher
        // or the connection process.
        val connectionScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        // The field is assigned only after the engine starts, so a failed start leaves
        // disconnect() with nothing to tear down.
        if (!engine.start(connectionScope)) return false else this.connectionScope = connectionScope

        // if the engine enters into an error state, trigger disconnect.
        connectionScope.launch {
            try {
                // Each Error status triggers a disconnect; later ones find connectionScope null
                // and do nothing.
                connectionStatus()
                    .filter { it is ChannelStatus.Error }
                    .collect { disconnect() }
            } finally {
                // NonCancellable lets the suspending disconnect() finish even though this
                // coroutine is already being cancelled.
                withContext(NonCancellable){
                    disconnect()
                }
            }
        }

        // shutdown device when this scope is cancelled
        connectionScope.launch {
            try {
                // This suspends until connectionScope is cancelled, whether by disconnect() or by
                // cancelling its job directly.
                awaitCancellation()
            } finally {
                // NonCancellable is needed here for the same reason as in the error watcher.
                withContext(NonCancellable){
                    disconnect()
                }
            }
        }

        // return result of connect process
        return withContext(connectionScope.coroutineContext) { executeConnectionProcess(connectionScope) }
    }

    /**
     * Returns a flow of this device's connection statistics.
     * Flow will be empty if engine has none.
     */
    fun connectionStatistics() : Flow<ChannelStatistics> {
        // Engines other than ThreadedCommunicationEngine give no statistics, so an empty flow is
        // returned.
        return ((engine as? ThreadedCommunicationEngine)?.channelStatisticsStream ?: emptyFlow())
    }

    /**
     * Returns a flow of this device's connection status.
     * See [CommunicationEngine.channelStatusStream] for more information.
     */
    fun connectionStatus() = engine.channelStatusStream


    /**
     * Stops the engine, cancels the connection scope and waits for all its coroutines to finish.
     */
    suspend fun disconnect() {
        // Taking the scope and clearing the field before any suspension makes repeated or nested
        // calls return here, so the watcher coroutines' finally blocks and an error status
        // arriving during disconnect do not run the shutdown twice.
        val asdf = synchronized(this) { connectionScope.also { connectionScope = null } } ?: return
        logger.d { "disconnecting from $this" }
        try {
            // executeBeforeDisconnect() needs a live engine to talk to the device, so it is
            // skipped once the engine has stopped.
            if (engine.isRunning) {
                logger.d { "engine is running, calling executeBeforeDisconnect()" }
                executeBeforeDisconnect()
            }
        } finally {
            // The engine is stopped even when executeBeforeDisconnect() throws.
            engine.stop()
        }

        // Cancelling the job wakes both watcher coroutines; their finally blocks call disconnect()
        // again, which returns immediately because connectionScope is already null.
        asdf.coroutineContext.job.cancelAndJoin()

        logger.d { "finished disconnect() process" }
    }

    /**
     * Exposes the latency statistics of the interactor.
     */
    fun latencyStatistics(): StateFlow<LatencyStatistics> {
        return interactor.latencyStatistics
    }

    /**
     * Adds a [CommunicationInterceptor] to this Device's communication engine.
     */
    fun addInterceptor(communicationInterceptor: CommunicationInterceptor) = this.engine.addInterceptor(communicationInterceptor)

    /**
     * Removes a [CommunicationInterceptor] from this Device's communication engine.
     */
    fun removeInterceptor(communicationInterceptor: CommunicationInterceptor) = this.engine.removeInterceptor(communicationInterceptor)
}

/**
 * Agile, AgileV2 and InCardioCs are the only types treated as lacking Bluetooth; every other
 * Device type counts as having it.
 */
fun Device.hasBluetooth(): Boolean {
    return this !is Agile && this !is AgileV2 && this !is InCardioCs
}

/**
 * Returns null unless the operator is Bluetooth, the device has Bluetooth and its engine is
 * threaded; otherwise builds a new Device instead of changing this one.
 */
fun Device.toBluetoothDeviceOrNull(op : IOOperator): Device? {
    // Check the current operator is a Bluetooth operator
    if(!op.`interface`.isBluetooth) {
        return null
    }

    // Check the current device has a Bluetooth interface
    if(!hasBluetooth()) {
        return null
    }

    // Conversion is only possible if the engine is a threaded engine
    val convertedEngine = this.engine as? ThreadedCommunicationEngine ?: return null

    // Keeps the current engine's protocol, codec, logging and dispatcher; only the operator is
    // replaced by op.
    val newEngine = ThreadedCommunicationEngine(
        convertedEngine.protocol,
        op,
        convertedEngine.codecSpec,
        convertedEngine.logConfiguration,
        convertedEngine.dispatcherBuilder,
    )

    val btInfo = DeviceInterfaceInfo.Bluetooth(
        RemoteAddress(deviceInfo.macAddress),
        deviceInfo.friendlyName
    )

    // Create a new device with the new engine
    return DeviceLocatorUtils.buildDevice(
        deviceInfo,
        stateSnapshot,
        newEngine,
        btInfo
    )
}
