package vet.inpulse.incardio.acquisition

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.fragment.app.Fragment
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import stubs.device.StandInDevices
import stubs.device.bluetoothOn
import vet.inpulse.android.devicepicker.DeviceInterface
import vet.inpulse.android.devicepicker.IDevicePickerViewModel
import vet.inpulse.android.devicepicker.vm.DevicePickerViewModel
import vet.inpulse.android.devicepicker.requiredBtPermissions
import vet.inpulse.incardio.InCardioApp
import vet.inpulse.incardio.MainHost
import vet.inpulse.incardio.R
import vet.inpulse.incardio.core.persistence.exams.ExamDBService
import vet.inpulse.incardio.devicepicker.DevicePickerInCardioFragment
import vet.inpulse.incardio.exams.ExamEditFragment
import vet.inpulse.incardio.sync.TestCloud
import vet.inpulse.incardio.touch
import vet.inpulse.libcomm.core.device.types.Device

/** Steps through the app to the device picker that the exam screen's "Start acquisition" opens; the tests that use
 *  them run under the app's InCardioApp with the stand-in devices (stubs/device) in Bluetooth range. */

/** Runs the main looper in frames of 16 ms (the picker's animations never let it idle) until [done], for at most [ms]. */
internal fun runFrames(ms: Long = 20_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        if (done()) return true
        Thread.sleep(5)
    }
    return false
}

/** The texts that the picker's Compose screens show, each with its node, laid out as they stand (no draw here lays them out). */
@OptIn(ExperimentalComposeUiApi::class)
internal fun pickerTexts(): Map<String, SemanticsNode> {
    fun roots(v: View): List<RootForTest> = listOfNotNull(v as? RootForTest) + ((v as? ViewGroup)?.children?.flatMap { roots(it) } ?: emptySequence())
    return roots(main.activity.window.decorView).onEach { it.measureAndLayoutForTest() }.flatMap { it.semanticsOwner.getAllSemanticsNodes(false) }
        .mapNotNull { node -> node.config.getOrNull(SemanticsProperties.Text)?.let { it.joinToString() to node } }.toMap()
}

/** The system's part of a bound service, which Robolectric does not play: a new AcquisitionService for the next bind. */
internal fun newAcquisitionService() {
    val app = RuntimeEnvironment.getApplication()
    val service = Robolectric.buildService(AcquisitionService::class.java).create().get()
    val name = ComponentName(app, AcquisitionService::class.java)
    shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(Intent().setComponent(name)))
}

/** The main screen that [openPicker] opened. */
internal lateinit var main: MainHost

/** Signs in, opens a new exam from the main screen's speed dial and starts its acquisition: the device picker. */
internal fun openPicker(): DevicePickerInCardioFragment {
    val app = RuntimeEnvironment.getApplication()
    bluetoothOn(app)
    shadowOf(app).grantPermissions(*requiredBtPermissions)
    TestCloud.stub.settledOrganizations += TestCloud.signIn("vet-${System.nanoTime()}@example.com").orgId
    newAcquisitionService()
    ShadowChoreographer.setPaused(true)
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    main = MainHost()
    main.speedDial(R.id.new_acquisition)
    check(runFrames { main.top<Fragment>() is ExamEditFragment }) { "no exam" }
    runFrames(2_000) { false }
    main.top<ExamEditFragment>().requireView().findViewById<View>(R.id.fab).performClick()
    runFrames { ShadowDialog.getLatestDialog()?.isShowing == true }
    val species = (ShadowDialog.getLatestDialog() as AlertDialog).listView
    species.performItemClick(species.adapter.getView(0, null, species), 0, 0)
    check(runFrames { main.top<Fragment>() is DevicePickerInCardioFragment }) { "no picker" }
    return main.top()
}

/** The picker's view model once the stand-in INmonitor 2.0 is listed (where [listed] looks at the list), with its configuration screen opened. */
internal fun configureInMonitor(listed: () -> Unit = {}): DevicePickerViewModel {
    val vm = openPicker().viewModel.get() as DevicePickerViewModel
    val address = StandInDevices.inMonitor.address
    check(runFrames(30_000) { vm.deviceList.value.any { it.mac == address } }) { "not listed: ${vm.deviceList.value}" }
    listed()
    vm.onConfig(vm.deviceList.value.single { it.mac == address }, DeviceInterface.BLUETOOTH)
    return vm
}

/** The intent that started AcquisitionActivity, once the app started it. */
internal fun startedAcquisition(): Intent {
    val app = RuntimeEnvironment.getApplication()
    var started: Intent? = null
    check(runFrames(30_000) {
        started = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == AcquisitionActivity::class.java.name }
        started != null
    }) { "no acquisition" }
    return started!!
}

/** Picks the device at [address] in the picker, measures its NIBP, records a while, stops and leaves. */
internal fun acquireAndRecord(address: String) {
    val picker = openPicker()
    val vm = picker.viewModel.get() as IDevicePickerViewModel<*>
    check(runFrames(30_000) { vm.deviceList.value.any { it.mac == address } }) { "not listed: ${vm.deviceList.value}" }
    picker.startAcquisition(vm.getDeviceFromListItem(vm.deviceList.value.single { it.mac == address }, DeviceInterface.BLUETOOTH) as Device)
    val app = RuntimeEnvironment.getApplication()
    val started = startedAcquisition()
    main.controller.pause() // covered by the acquisition: paused, and stopped once that shows
    val acquisition = Robolectric.buildActivity(AcquisitionActivity::class.java, started).setup().get()
    main.controller.stop()

    // The ECG runs: its leads show, and the heart rate that its beats give (the stand-ins beat 75 times a minute)
    val bpm = acquisition.findViewById<TextView>(R.id.bpm)
    check(runFrames(30_000) { bpm.text.toString().toIntOrNull() in 70..80 }) { "heart rate: ${bpm.text}" }
    assertTrue(acquisition.findViewById<View>(R.id.lead_off).isShown)
    val battery = acquisition.findViewById<ImageView>(R.id.battery)
    check(runFrames { battery.drawable.level in 1..7 }) { "battery: ${battery.drawable.level}" }
    // The bar's buttons show their words, and play/pause and sound change their look when touched
    for (word in listOf(R.string.start_recording, R.string.save, R.string.monitoring, R.string.nibp, R.string.finish_acquisition, R.string.Settings, R.string.toggle_sound).map(acquisition::getString)) {
        val views = ArrayList<View>().also { acquisition.window.decorView.findViewsWithText(it, word, View.FIND_VIEWS_WITH_TEXT) }
        assertTrue(word, views.any { it.isShown && it.width > 0 && (it as TextView).text.toString() == word })
    }
    for (button in listOf(R.id.play_pause_button, R.id.beep_button).map { acquisition.findViewById<ImageView>(it) }) {
        val look = button.drawable.constantState
        touch(button)
        assertNotEquals(look, button.drawable.constantState)
        touch(button)
    }

    // A NIBP measurement, requested by touch in its popup, ends in a result
    touch(acquisition.findViewById(R.id.nibp_request_cancel))
    check(runFrames { shadowOf(app).latestPopupWindow?.contentView?.findViewById<View>(R.id.request_cancel_nibp)?.isLaidOut == true }) { "no NIBP popup" }
    val popup = shadowOf(app).latestPopupWindow.contentView
    assertEquals(PixelFormat.OPAQUE, popup.background?.opacity) // the screen under it does not show through
    touch(popup.findViewById(R.id.request_cancel_nibp))
    val result = popup.findViewById<View>(R.id.graph)
    check(runFrames { !result.isShown }) { "no NIBP measurement" }
    check(runFrames(60_000) { result.isShown }) { "no NIBP result" }

    // Record, stop and leave: the screen's buttons by touch
    touch(acquisition.findViewById(R.id.rec_button_background))
    runFrames(8_000) { false } // the first save comes 5 s after the start
    touch(acquisition.findViewById(R.id.rec_button_background))
    runFrames(2_000) { false }
    touch(acquisition.findViewById(R.id.end_acquisition))
    (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    check(runFrames { acquisition.isFinishing }) { "not left" }
    main.controller.restart().resume() // on top again: restarted, started and resumed
    val exams = GlobalContext.get().get<ExamDBService>()
    check(runFrames { exams.listAllExams().any { exams.loadExamStructure(it.id)!!.waveforms.isNotEmpty() } }) {
        "exams: ${exams.listAllExams().map { exams.loadExamStructure(it.id)!!.waveforms }}"
    }
}

