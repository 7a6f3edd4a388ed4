/*
 * Defines a monitor device class that builds ECG, PPG, temperature, NIBP, battery, bootloader and
 * pinger modules around one shared interactor and exposes each module's interface through
 * delegation. Connection sends Connect and, only when it is acknowledged, initializes four of the
 * modules and sets up the ping-limit disconnect in the caller's scope. Acquisition starts local
 * sample conversion first and then sends the start commands concurrently. Stopping runs in the
 * reverse order: conversion is stopped locally before StopAll goes to the device.
 */
package vet.inpulse.libcomm.core.device.types

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

import vet.inpulse.libcomm.core.device.data.BatteryInfo
import vet.inpulse.libcomm.core.device.data.EcgData
import vet.inpulse.libcomm.core.device.data.EcgDataType
import vet.inpulse.libcomm.core.device.data.NibpData
import vet.inpulse.libcomm.core.device.data.NibpProcedureRequest
import vet.inpulse.libcomm.core.device.data.PpgCalibrationControlMode
import vet.inpulse.libcomm.core.device.data.PpgCalibrationParameters
import vet.inpulse.libcomm.core.device.data.PpgData
import vet.inpulse.libcomm.core.device.data.PpgDiagnosis
import vet.inpulse.libcomm.core.device.data.PpgState
import vet.inpulse.libcomm.core.device.data.StartAcquisitionResult
import vet.inpulse.libcomm.core.device.data.TemperatureData
import vet.inpulse.libcomm.core.device.module.BatteryModule
import vet.inpulse.libcomm.core.device.module.BootloaderModule
import vet.inpulse.libcomm.core.device.module.EcgModule
import vet.inpulse.libcomm.core.device.module.NibpModule
import vet.inpulse.libcomm.core.device.module.PingerModule
import vet.inpulse.libcomm.core.device.module.PpgModule
import vet.inpulse.libcomm.core.device.module.TemperatureModule
import vet.inpulse.libcomm.core.device.module.impl.BootloaderModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.InMonitorTemperatureModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.MonitorBatteryModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.NibpModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.PingerModuleImpl
import vet.inpulse.libcomm.core.device.module.impl.ecg.EcgPpgModuleForInMonitorBasic
import vet.inpulse.libcomm.core.io.engine.CommunicationEngine
import vet.inpulse.libcomm.core.io.interactor.Interactor
import vet.inpulse.libcomm.core.locator.DeviceInfo
import vet.inpulse.libcomm.core.locator.DeviceInterfaceInfo
import vet.inpulse.libcomm.core.locator.StateSnapshot
import vet.inpulse.libcomm.core.protocol.message.Connect
import vet.inpulse.libcomm.core.protocol.message.StartEcgPpg
import vet.inpulse.libcomm.core.protocol.message.StartTemp
import vet.inpulse.libcomm.core.protocol.message.StopAll
import vet.inpulse.libcomm.core.util.isSuccessAndTrue

/**
 * The interactor parameter comes before the module parameters so their default values can use it,
 * which makes every default module share one Interactor built from the engine. The single
 * ecgPpgModule backs both EcgModule and PpgModule, so both interfaces act on the same object. If a
 * caller passes its own module, that module is delegated to as given.
 */
class InMonitorBasic(
    deviceInfo: DeviceInfo,
    stateSnapshot: StateSnapshot?,
    engine: CommunicationEngine,
    interfaceInfo: DeviceInterfaceInfo,
    ppgCalibrationControlMode: PpgCalibrationControlMode,
    val useAutomaticTemperatureCoefficient: Boolean,
    final override val interactor: Interactor = Interactor(engine),
    private val ecgPpgModule: EcgPpgModuleForInMonitorBasic = EcgPpgModuleForInMonitorBasic(
        interactor,
        ppgCalibrationControlMode
    ),
    private val tempModule: TemperatureModule =
        InMonitorTemperatureModuleImpl(interactor, useAutomaticTemperatureCoefficient),
    private val nibpModule: NibpModule =
        NibpModuleImpl(interactor),
    private val batteryModule: BatteryModule =
        MonitorBatteryModuleImpl(interactor),
    private val bootloaderModule: BootloaderModule =
        BootloaderModuleImpl(interactor),
    private val pingerModule: PingerModule =
        PingerModuleImpl(
            interactor,
            300L
        )
) : Device(
    deviceInfo = deviceInfo,
    stateSnapshot = stateSnapshot,
    engine = engine,
    interfaceInfo = interfaceInfo
),
    EcgModule by ecgPpgModule,
    PpgModule by ecgPpgModule,
    TemperatureModule by tempModule,
    NibpModule by nibpModule,
    BatteryModule by batteryModule,
    BootloaderModule by bootloaderModule,
    PingerModule by pingerModule {

    override suspend fun executeConnectionProcess(scope: CoroutineScope): Boolean {
        // A NACK, a failure or a non-true result all count as not connected.
        val connected = interactor
            .sendAndCheckAckOrNack(Connect, 2L)
            .isSuccessAndTrue()

        // On failure no module is initialized and the caller gets false.
        if (!connected) return false

        // Only these four modules are initialized here, one after another in the given scope;
        // ecgPpgModule and bootloaderModule are not initialized in this method.
        nibpModule.initialize(scope)
        tempModule.initialize(scope)
        batteryModule.initialize(scope)
        pingerModule.initialize(scope)

        // Called after pingerModule.initialize, with the same scope and a limit of 10.
        autoDisconnectOnPingLimit(scope, pingerModule, 10)

        return true
    }

    // The modules are initialized during executeConnectionProcess.
    override suspend fun initialize(scope: CoroutineScope) {}

    /**
     * Start streaming ECG, PPG, and/or temperature data from the [InMonitorBasic].
     *
     * @param ecgPpg whether to start ECG and PPG data. If you want to start only temperature,
     * set this parameter to `false`.
     * @param temperature whether to start temperature data. If you want to start only ECG and PPG,
     * set this parameter to `false`.
     */
    suspend fun startAcquisition(
        ecgPpg: Boolean = true,
        temperature: Boolean = true
    ): StartAcquisitionResult = tryToStartAcquisition(connectionScope) {
        // Conversion starts in the acquisition block's scope before any start command is sent, so
        // samples can be converted from the moment the device begins streaming.
        ecgPpgModule.startConvertingSamples(this)
        // When both flags are set, both start commands are sent at the same time through async.
        // The ECG/PPG result comes first in the list, then the temperature result. awaitAll
        // suspends until every requested command has completed.
        val allOk = buildList {
            if (ecgPpg) add(async {
                interactor.sendAndCheckAckOrNack(StartEcgPpg).isSuccessAndTrue()
            })
            if (temperature) add(async {
                interactor.sendAndCheckAckOrNack(StartTemp).isSuccessAndTrue()
            })
        }.awaitAll()

        // With both flags false the list is empty, and all() on an empty list is true, so the
        // check passes with nothing started. Any false result stops the conversion started above
        // and fails the check, throwing IllegalStateException with the result list.
        if (!allOk.all { it }) ecgPpgModule.stopConvertingSamples()
        check(allOk.all { it }) {
            "could not start all modules. results: $allOk"
        }
    }

    /**
     * Local conversion stops before the device is told to stop. The StopAll ack result is ignored,
     * so this returns normally whether the device acknowledges or not.
     */
    override suspend fun stopAcquisition() {
        ecgPpgModule.stopConvertingSamples()
        interactor.sendAndCheckAckOrNack(StopAll)
    }
}
