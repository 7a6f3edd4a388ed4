package vet.inpulse.incardio.acquisition

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.device.StandInBluetoothAdapter
import stubs.device.StandInBluetoothDevice
import stubs.device.StandInDevices
import vet.inpulse.android.R
import vet.inpulse.android.devicepicker.firmware_updater.FirmwareUpdateState
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.sync.TestCloud

/** The firmware update of the stand-in INmonitor 2.0 in the device picker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = InCardioApp::class, shadows = [StandInBluetoothAdapter::class, StandInBluetoothDevice::class])
class DeviceFirmwareTest {
    companion object {
        @BeforeClass @JvmStatic fun cloud() { TestCloud.stub }
    }

    @After
    fun stop() = stopKoin()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn: the caption's width is its word's
    fun theFirmwareUpdateRunsToItsEnd() {
        val vm = configureInMonitor {
            // The rows' transport caption shows whole, not cut to its icon's width
            val caption = main.activity.getString(R.string.inp_bt)
            check(runFrames { pickerTexts()[caption] != null }) { "no caption: ${pickerTexts().keys}" }
            val layout = ArrayList<TextLayoutResult>().also { pickerTexts().getValue(caption).config[SemanticsActions.GetTextLayoutResult].action!!(it) }
            assertEquals(caption.length, layout.single().getLineEnd(0)) // its first line holds the whole word
        }
        // The cloud replacement's firmware list offers a newer version than the device runs
        check(runFrames { vm.hasFirmwareUpdateAvailable.value }) { "no update offered" }
        vm.onFirmwareUpdateClicked.value!!()
        val updater = vm.firmwareUpdateVm
        updater.onCheckNewFirmware()
        check(runFrames { updater.state.value == FirmwareUpdateState.UpdateAvailable }) { "${updater.state.value}" }
        updater.onDownloadNewFirmware()
        check(runFrames { updater.state.value == FirmwareUpdateState.RequestInstall }) { "${updater.state.value}" }
        updater.onInstallFirmware()
        check(runFrames(60_000) { updater.state.value is FirmwareUpdateState.Success }) { "${updater.state.value}" }
        assertEquals(StandInDevices.inMonitorIdentity.firmwareVersion, (updater.state.value as FirmwareUpdateState.Success).firmwareVersion)
        // Its title and message lie below the picker's top bar (the parent of the bar's title), not under it
        val app = main.activity
        val shown = listOf(app.getString(R.string.inp_Success_ex), app.getString(R.string.inp_firmware_update_success_desc,
            (updater.state.value as FirmwareUpdateState.Success).firmwareVersion.toString()))
        check(runFrames {
            val texts = pickerTexts()
            val bar = texts[app.getString(R.string.inp_firmware_updater_popup_title)]?.parent?.boundsInRoot
            bar != null && shown.all { (texts[it]?.boundsInRoot?.top ?: -1f) >= bar.bottom }
        }) { "${pickerTexts().mapValues { it.value.boundsInRoot }}" }
    }
}
