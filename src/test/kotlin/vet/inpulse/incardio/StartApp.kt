package vet.inpulse.incardio

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.device.StandInBluetoothAdapter
import stubs.device.StandInBluetoothDevice
import stubs.device.bluetoothOn
import stubs.server.CloudStub
import stubs.server.StubSettings
import vet.inpulse.android.devicepicker.requiredBtPermissions
import vet.inpulse.incardio.account.AccountManagerHost

/**
 * The start command (README): starts the app from its launcher as a new user's first launch goes
 * (onboarding, welcome, login against the cloud replacement, organization, main screen), with the stand-in
 * devices in Bluetooth range, prints what each screen shows and writes a screenshot of the last to
 * target/start/main-screen.png.
 * Run with `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`; the normal test run
 * leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AccountManagerHost::class, StandInBluetoothAdapter::class, StandInBluetoothDevice::class])
class StartApp {
  companion object {
    const val EMAIL = "vet@example.com"
    const val PASSWORD = "a-password"
    lateinit var stub: CloudStub

    @BeforeClass @JvmStatic fun startCloud() {
      stub = CloudStub(StubSettings(port = 0, dataDir = File("target/start/stubs-data"))).start()
      // A member of two organizations: the login asks which one to open.
      stub.accounts.join(stub.accounts.register(EMAIL, PASSWORD, "Ana", "Vet", "", "")!!, "Heart Clinic")
      System.setProperty("backend.url", stub.baseUrl)
    }

    @AfterClass @JvmStatic fun stopCloud() = stub.close()
  }

  @Test fun start() {
    val app = RuntimeEnvironment.getApplication()
    initializeWorkManager(app)
    // The stand-in devices (stubs/device) are in range of the host's Bluetooth, switched on, which the user lets the app use.
    bluetoothOn(app)
    shadowOf(app).grantPermissions(*requiredBtPermissions)
    var intent: Intent? = Intent(app, LaunchActivity::class.java)
    var last: Activity? = null
    while (intent != null) {
      val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
      last = activity
      settle(500) { false }
      show(activity)
      act(activity)
      intent = shadowOf(app).nextStartedActivity
      if (activity is MainActivity) break
    }
    check(last is MainActivity) { "the start ended on ${last?.javaClass?.simpleName}, not the main screen" }
    screenshot(last, File("target/start/main-screen.png"))
  }

  /** What a user does on each screen. */
  private fun act(activity: Activity) {
    when (activity.javaClass.simpleName) {
      "OnboardingActivity" -> click(activity) { it is TextView && it.text == activity.getString(android.R.string.ok) }
      "AccountActivity" -> {
        type(activity, "email", EMAIL)
        click(activity) { idName(it) == "verify_email" }
        settle { find(activity) { v -> idName(v) == "password" } != null }
        show(activity)
        type(activity, "password", PASSWORD)
        click(activity) { idName(it) == "login" }
        settle { activity.isFinishing || find(activity) { v -> idName(v) == "recycler_view" } != null }
        if (!activity.isFinishing) {
          show(activity)
          click(activity) { (it.parent as? View)?.let(::idName) == "recycler_view" }
          settle { find(activity) { v -> idName(v) == "select_organization" }?.isEnabled == true }
          click(activity) { idName(it) == "select_organization" }
          settle { activity.isFinishing }
        }
      }
    }
  }

  /** Runs the main looper until [done] or for at most [ms], letting network threads answer. */
  private fun settle(ms: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + ms
    do {
      shadowOf(Looper.getMainLooper()).idle()
      if (done()) break
      Thread.sleep(50)
    } while (System.currentTimeMillis() < end)
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun views(v: View): Sequence<View> = sequence {
    if (v.isShown) {
      yield(v)
      if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
    }
  }

  private fun find(activity: Activity, test: (View) -> Boolean) = views(activity.window.decorView).firstOrNull(test)

  private fun idName(v: View): String? =
    if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

  private fun click(activity: Activity, test: (View) -> Boolean) {
    val v = find(activity, test) ?: error("nothing to click on ${activity.javaClass.simpleName}")
    v.performClick()
    settle(500) { false }
  }

  private fun type(activity: Activity, id: String, text: String) {
    (find(activity) { idName(it) == id } as TextView).text = text
  }

  private fun show(activity: Activity) {
    println("== ${activity.javaClass.name}")
    views(activity.window.decorView).forEach { v ->
      val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
      val id = idName(v)
      if (text != null || id != null) println("   ${v.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { ": \"$it\"" } ?: ""}")
    }
  }

  private fun screenshot(activity: Activity, file: File) {
    val root = activity.window.decorView
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    file.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("== screenshot: ${file.absolutePath}")
  }
}
