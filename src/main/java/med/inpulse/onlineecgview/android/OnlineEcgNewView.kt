/*
 * Hosts a libGDX ApplicationListener inside a plain GLSurfaceView. The view is its own renderer
 * and also serves as the libGDX Application, in place of the stock Android backend. Construction
 * sets the Gdx.app, files, input and graphics globals. The GL thread then calls onSurfaceCreated,
 * which puts an AndroidGL20 and the GL version into Gdx and the shared FakeGraphics, then
 * onSurfaceChanged, which records the size, calls create once and then resize. Each frame after
 * that calls render. Log calls go to Android Log, gated by logLevel. Services such as audio, net
 * and preferences are only logged and answered with null.
 */
package med.inpulse.onlineecgview.android

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.util.Log
import com.badlogic.gdx.Application
import com.badlogic.gdx.ApplicationListener
import com.badlogic.gdx.ApplicationLogger
import com.badlogic.gdx.Audio
import com.badlogic.gdx.Files
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Graphics
import com.badlogic.gdx.Input
import com.badlogic.gdx.LifecycleListener
import com.badlogic.gdx.Net
import com.badlogic.gdx.Preferences
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.backends.android.AndroidGL20
import com.badlogic.gdx.backends.android.DefaultAndroidFiles
import com.badlogic.gdx.backends.android.DefaultAndroidInput
import com.badlogic.gdx.graphics.glutils.GLVersion
import com.badlogic.gdx.utils.Clipboard
import com.badlogic.gdx.utils.GdxNativesLoader
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class OnlineEcgNewView(context: Context, val app: ApplicationListener) :
    GLSurfaceView(context),
    GLSurfaceView.Renderer,
    Application {
    /**
     * Limits create to the first surface change. It is never reset, so a recreated surface later
     * gets only resize.
     */
    var created = false

    /**
     * The constructor context must be an Activity here and a ContextWrapper at the files setup, or
     * these casts throw.
     */
    val fakeGraphics = FakeGraphics(context as Activity, null, null, 0, 0)

    /**
     * Starts at LOG_DEBUG, so debug, log and error messages all print until setLogLevel lowers it.
     */
    private var logLevel: Int = Application.LOG_DEBUG

    companion object {
        const val TAG = "OnlineEcgNewView"
        
        init {
            // Runs once when the class first loads, before any instance's init touches libGDX
            // classes.
            GdxNativesLoader.load()
        }
    }

    init {
        // GLSurfaceView requires the client version to be set before setRenderer, so this order
        // must stay.
        setEGLContextClientVersion(2)
        setRenderer(this)
        preserveEGLContextOnPause = true
        renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY

        val config = AndroidApplicationConfiguration().apply {
            useWakelock = false
            useGyroscope = false
            useCompass = false
            useAccelerometer = false
            useRotationVectorSensor = false
        }
        

        // These are process-wide globals, so building a second view replaces them for every view.
        Gdx.app = this
        Gdx.files = DefaultAndroidFiles(resources.assets, context as ContextWrapper, false)
        // This view is passed both as the Application and as the View whose touch and key events
        // the input listens to.
        Gdx.input = DefaultAndroidInput(this, context, this, config)
        Gdx.graphics = fakeGraphics
    }

    override fun onDrawFrame(gl10: GL10?) {
        // Called on the GL thread once per frame, because the render mode is continuous.
        app.render()
    }

    override fun onSurfaceChanged(gl10: GL10?, width: Int, height: Int) {
        println("onSurfaceChanged")
        GLES20.glViewport(0, 0, width, height)

        // The size is stored before create and resize so the listener sees the new values through
        // Gdx.graphics.
        fakeGraphics.w = width
        fakeGraphics.h = height

        // For example, a first surface of 1080x1920 gives create and then resize(1080, 1920). A
        // later rotation gives only resize(1920, 1080).
        if (!created) {
            created = true
            app.create()
        }

        app.resize(width, height)
    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig?) {
        println("onSurfaceCreated")
        // These strings come from the live context, and GLVersion parses the major and minor
        // version from them.
        val version = gl.glGetString(GL10.GL_VERSION)
        val vendor = gl.glGetString(GL10.GL_VENDOR)
        val renderer = gl.glGetString(GL10.GL_RENDERER)

        val glVersion = GLVersion(Application.ApplicationType.Android, version, vendor, renderer)
        fakeGraphics.glVersion = glVersion

        // The same AndroidGL20 goes into Gdx.gl, Gdx.gl20 and fakeGraphics.g, so getGL20 matches
        // the globals.
        val androidGl = AndroidGL20()
        Gdx.gl = androidGl
        Gdx.gl20 = androidGl

        fakeGraphics.glVersion = glVersion
        fakeGraphics.g = androidGl
    }

    override fun getType(): Application.ApplicationType = Application.ApplicationType.Android

    override fun getVersion(): Int = 1

    override fun getJavaHeap(): Long = 0

    override fun getNativeHeap(): Long = 0

    override fun addLifecycleListener(listener: LifecycleListener?) {
        debug(TAG, "addLifecycleListener(listener: $listener)")
    }

    override fun debug(tag: String?, message: String?) {
        // libGDX levels run LOG_NONE 0, LOG_ERROR 1, LOG_INFO 2, LOG_DEBUG 3. At level 2, for
        // example, log and error print and debug is dropped.
        if (logLevel >= Application.LOG_DEBUG) {
            Log.d(tag, message ?: "")
        }
    }

    override fun debug(tag: String?, message: String?, exception: Throwable?) {
        if (logLevel >= Application.LOG_DEBUG) {
            Log.d(tag, message ?: "", exception)
        }
    }

    override fun error(tag: String?, message: String?) {
        if (logLevel >= Application.LOG_ERROR) {
            Log.e(tag, message ?: "")
        }
    }

    override fun error(tag: String?, message: String?, exception: Throwable?) {
        if (logLevel >= Application.LOG_ERROR) {
            Log.e(tag, message ?: "", exception)
        }
    }

    override fun exit() {
        debug(TAG, "exit()")
    }

    override fun getApplicationListener(): ApplicationListener = app

    /**
     * Logs the call and then returns null, so callers must handle a missing logger.
     */
    override fun getApplicationLogger(): ApplicationLogger? = null.also { debug(TAG, "getApplicationLogger()") }

    override fun getAudio(): Audio? = null.also { debug(TAG, "getAudio()") }

    override fun getClipboard(): Clipboard? = null.also { debug(TAG, "getClipboard()") }

    override fun getFiles(): Files? = null.also { debug(TAG, "getFiles()") }

    override fun getGraphics(): Graphics = fakeGraphics

    override fun getInput(): Input? = null.also { debug(TAG, "getInput()") }

    /**
     * The debug line this writes is itself gated by the level being returned.
     */
    override fun getLogLevel(): Int = logLevel.also { debug(TAG, "getLogLevel()") }

    override fun getNet(): Net? = null.also { debug(TAG, "getNet()") }

    override fun getPreferences(name: String?): Preferences? = null.also { debug(TAG, "getPreferences(name: $name)") }

    override fun log(tag: String?, message: String?) {
        // Info-level messages are written at Android debug priority.
        if (logLevel >= Application.LOG_INFO) {
            Log.d(tag, message ?: "")
        }
    }

    override fun log(tag: String?, message: String?, exception: Throwable?) {
        if (logLevel >= Application.LOG_INFO) {
            Log.d(tag, message ?: "", exception)
        }
    }

    override fun postRunnable(runnable: Runnable?) {
        debug(TAG, "postRunnable()")
        // View.post queues the runnable on the UI thread, not on the GL render thread.
        this@OnlineEcgNewView.post(runnable)
    }

    override fun removeLifecycleListener(listener: LifecycleListener?) {
        debug(TAG, "removeLifecycleListener(listener: $listener)")
    }

    override fun setApplicationLogger(applicationLogger: ApplicationLogger?) {
        debug(TAG, "setApplicationLogger(applicationLogger: $applicationLogger)")
    }
    override fun setLogLevel(logLevel: Int) {
        // Logged before the update, so whether this line prints depends on the old level.
        debug(TAG, "setLogLevel(logLevel: $logLevel)")
        this.logLevel = logLevel
    }
}
