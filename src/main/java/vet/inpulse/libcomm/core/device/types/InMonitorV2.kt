/*
 * InMonitorV2 builds a device from one shared Interactor and eleven modules, and it exposes each
 * module's interface by delegating to that module. The connection process initializes six modules
 * in a fixed order: NIBP, temperature, capnography, battery, Wi-Fi and pinger. Starting
 * acquisition first starts the local ECG and PPG converters and then sends StartAcquisition.
 * Stopping halts both converters and then sends StopAll, and disconnecting runs the same stop
 * path.
 */
package vet.inpulse.libcomm.core.device.types

import kotlinx.coroutines.CoroutineScope

import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.data.PpgCalibrationControlMode
import vet.inpulse.libcomm.core.device.data.StartAcquisitionResult
import vet.inpulse.libcomm.core.device.module.BatteryModule
import vet.inpulse.libcomm.core.device.module.CapnoModule
import vet.inpulse.libcomm.core.device.module.CustomizationModule
import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.module.NibpModule
import vet.inpulse.libcomm.core.device.module.OtaModule
import vet.inpulse.libcomm.core.device.module.PingerModule
import vet.inpulse.libcomm.core.device.module.PpgModule
import vet.inpulse.libcomm.core.device.module.RgbLedModule
import vet.inpulse.libcomm.core.device.module.TemperatureModule
import vet.inpulse.libcomm.core.device.module.WifiModule
import vet.inpulse.libcomm.core.device.module.impl.CapnoModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.CustomizationModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.InMonitorTemperatureModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.MonitorBatteryModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.NibpModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.OtaModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.PingerModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.RgbLedModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.WifiModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.ecg.NewEcgModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.ppg.NewPpgModuleImpl
import vet.inpulse.libcomm.core.io.engine.CommunicationEngine
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.StateSnapshot
import vet.inpulse.libcomm.core.protocol.message.ModuleConfig
import vet.inpulse.libcomm.core.protocol.message.StartAcquisition
import vet.inpulse.libcomm.core.protocol.message.StopAll
import vet.inpulse.libcomm.core.util.isSuccessAndTrue

/**
 * Every default module is built on the interactor parameter, which itself defaults to one made
 * from engine, so all the default modules share one channel; a module passed in explicitly can be
 * built on a different one.
 */
class InMonitorV2 (
    deviceInfo: DeviceInfo,
    stateSnapshot: StateSnapshot?,
    engine: CommunicationEngine,
    interfaceInfo: DeviceInterfaceInfo,
    override val interactor: Interactor = Interactor(engine),
    private val ecgModule: NewEcgModuleImpl = NewEcgModuleImpl(
        interactor = interactor,
        ecgDataType = EcgDataType.BIPOLARS_WITH_1_PRECORDIAL,
    ),
    private val ppgModule: NewPpgModuleImpl = NewPpgModuleImpl(
        interactor = interactor,
        ppgCalibrationControlMode = PpgCalibrationControlMode.FULL_CLIENT
    ),
    private val nibpModule: NibpModule = NibpModuleImpl(
        interactor = interactor
    ),
    private val tempModule: TemperatureModule = InMonitorTemperatureModuleImpl(
        interactor = interactor,
        useAutomaticTemperatureCoefficient = false
    ),
    private val capnoModule: CapnoModule = CapnoModuleImpl(
        interactor = interactor
    ),
    private val batteryModule: BatteryModule = MonitorBatteryModuleImpl(
        interactor = interactor
    ),
    private val wifiModule: WifiModule = WifiModuleImpl(
        interactor = interactor
    ),
    private val otaModule: OtaModule = OtaModuleImpl(
        interactor,
        2048,
        false
    ),
    private val rgbLedModule: RgbLedModule = RgbLedModuleImpl(
        interactor = interactor
    ),
    private val customizationModule: CustomizationModule = CustomizationModuleImpl(
        interactor = interactor
    ),
    private val pingerModule: PingerModule = PingerModuleImpl(
        interactor = interactor,
    )
) : Device(
    deviceInfo,
    stateSnapshot,
    engine,
    interfaceInfo
), EcgModule by ecgModule,
    PpgModule by ppgModule,
    NibpModule by nibpModule,
    TemperatureModule by tempModule,
    CapnoModule by capnoModule,
    BatteryModule by batteryModule,
    WifiModule by wifiModule,
    OtaModule by otaModule,
    RgbLedModule by rgbLedModule,
    CustomizationModule by customizationModule,
    PingerModule by pingerModule{

    // Returns the first config of type T in list order, or null if there is none; later duplicates
    // are ignored, so for [Ppg a, Ecg b, Ecg c] asking for Ecg gives b.
    private inline fun <reified T : ModuleConfig> List<ModuleConfig>.firstOfType(): T? =
        filterIsInstance<T>().firstOrNull()

    // Modules are initialized one after another in the order listed, and ECG, PPG, OTA, LED and
    // customization are not initialized here; the result is true whenever every call returns
    // without throwing.
    override suspend fun executeConnectionProcess(scope: CoroutineScope): Boolean {
        nibpModule.initialize(scope)
        tempModule.initialize(scope)
        capnoModule.initialize(scope)
        batteryModule.initialize(scope)
        wifiModule.initialize(scope)
        pingerModule.initialize(scope)
        return true
    }

    // Running the stop path before the link drops halts the local converters and tells the device
    // to stop all acquisition.
    override suspend fun executeBeforeDisconnect() {
        stopAcquisition()
    }

    // Device-level initialization is left empty; module setup happens in executeConnectionProcess
    // instead.
    override suspend fun initialize(scope: CoroutineScope) {

    }

    // The converters are stopped first, and StopAll is sent even if neither was running; the
    // ACK/Nack result is not inspected here.
    override suspend fun stopAcquisition() {
        ecgModule.stopConvertingData()
        ppgModule.stopConvertingData()
        interactor.sendAndCheckAckOrNack(StopAll)
    }

    // Both converters are started in the scope that tryToStartAcquisition supplies from
    // connectionScope, and the whole modules list is sent to the device, including config types
    // with no local converter.
    suspend fun startAcquisition(modules: List<ModuleConfig>): StartAcquisitionResult {
        return tryToStartAcquisition(connectionScope) { scope: CoroutineScope ->

            modules.firstOfType<ModuleConfig.Ecg>()?.let {
                // With no Ecg config in the list, no ECG converter is started.
                ecgModule.startConvertingEcgData(scope, it)
            }

            // With no Ppg config in the list, no PPG converter is started.
            modules.firstOfType<ModuleConfig.Ppg>()?.let {
                ppgModule.startConvertingSamples(scope, it)
            }

            val ackOrNack = interactor.sendAndCheckAckOrNack(StartAcquisition(modules))
            // On a failed send or a Nack the converters started above are stopped, and then this
            // throws inside the block.
            if (!ackOrNack.isSuccessAndTrue()) {
                ecgModule.stopConvertingData()
                ppgModule.stopConvertingData()
                // The message carries the send failure's exception when there is one; otherwise
                // the device replied but not with an ACK, so it says "Device answered Nack".
                error("ACK was not received on StartAcquisition message: ${ackOrNack.exceptionOrNull() ?: "Device answered Nack"}")
            }
        }
    }
}
