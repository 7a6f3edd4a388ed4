/*
 * Supplies libGDX with an Android Graphics object whose size, GL handle and GL version are pushed
 * in from outside instead of being measured by a backend. The owning view writes w, h, g and
 * glVersion as its GL surface is created and resized, and the size, back buffer, getGL20 and
 * getGLVersion queries hand those values back. Display mode queries read the default display's
 * real metrics. The remaining queries return fixed values such as zero time, unit density, null or
 * false, and the windowing, cursor, vsync and rendering setters do nothing.
 */
package med.inpulse.onlineecgview.android

import android.app.Activity
import android.content.Context
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.view.Display
import com.badlogic.gdx.AbstractGraphics
import com.badlogic.gdx.Graphics
import com.badlogic.gdx.graphics.Cursor
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.GL30
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.glutils.GLVersion
import com.badlogic.gdx.math.MathUtils

class FakeGraphics(
    val context: Activity,
    var glVersion: GLVersion?,
    var g: GL20?,
    var w: Int,
    var h: Int,
) : AbstractGraphics() {

    /**
     * Always false, in line with getGL30 returning null and setGL30 ignoring its argument, so only
     * the GL20 path is offered.
     */
    override fun isGL30Available(): Boolean = false

    // Cursors are not supported; hand out one that does nothing on dispose
    override fun newCursor(pixmap: Pixmap?, xHotspot: Int, yHotspot: Int): Cursor = Cursor { }

    override fun setCursor(cursor: Cursor?) {}

    override fun setSystemCursor(systemCursor: Cursor.SystemCursor?) {}

    /**
     * Back buffer size is the same as the logical size h and w, which fits the fixed density of 1.
     */
    override fun getBackBufferHeight(): Int = getHeight()

    override fun getBackBufferWidth(): Int = getWidth()

    /**
     * A fixed report of 8 bits per colour channel, 16-bit depth, no stencil, 2 samples and
     * coverage sampling on; it is not read from the EGL config.
     */
    override fun getBufferFormat(): Graphics.BufferFormat = Graphics.BufferFormat(8, 8, 8, 8, 16, 0, 2, true)

    /**
     * Always zero, so code that scales motion by delta time will not advance anything.
     */
    override fun getDeltaTime(): Float = 0f

    override fun getDensity(): Float = 1f

    /**
     * Real metrics of the default display include areas under the system bars. A refresh rate such
     * as 59.94 rounds to 60, and bits per pixel is fixed at 32.
     */
    override fun getDisplayMode(): Graphics.DisplayMode {
        val dm = DisplayMetrics()
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val display: Display = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
        display.getRealMetrics(dm)
        return object : Graphics.DisplayMode(
            dm.widthPixels,
            dm.heightPixels,
            MathUtils.roundPositive(display.refreshRate),
            32
        ) {}
    }

    /**
     * Ignores the monitor and builds the same answer as the no-argument overload.
     */
    override fun getDisplayMode(monitor: Graphics.Monitor?): Graphics.DisplayMode {
        val dm = DisplayMetrics()
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val display: Display = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
        display.getRealMetrics(dm)
        return object : Graphics.DisplayMode(
            dm.widthPixels,
            dm.heightPixels,
            MathUtils.roundPositive(display.refreshRate),
            32
        ) {}
    }

    override fun getDisplayModes(): Array<Graphics.DisplayMode> = arrayOf()

    override fun getDisplayModes(monitor: Graphics.Monitor?): Array<Graphics.DisplayMode> = arrayOf()

    override fun getFrameId(): Long = 0

    override fun getFramesPerSecond(): Int = 0

    /**
     * Shares g with setGL20, which the owning view fills once the GL surface exists. Until then
     * this returns null.
     */
    override fun getGL20(): GL20? = g

    override fun getGL30(): GL30? = null

    override fun setGL20(gl20: GL20?) {
        g = gl20
    }

    override fun setGL30(gl30: GL30?) {}

    override fun getGLVersion(): GLVersion? = glVersion

    override fun getHeight(): Int = h

    override fun getWidth(): Int = w

    override fun getMonitor(): Graphics.Monitor? = null

    override fun getMonitors(): Array<Graphics.Monitor> = arrayOf()

    /**
     * Every pixel density query here returns 1.
     */
    override fun getPpcX(): Float = 1f

    override fun getPpcY(): Float = 1f

    override fun getPpiX(): Float = 1f

    override fun getPpiY(): Float = 1f

    override fun getPrimaryMonitor(): Graphics.Monitor? = null

    override fun getRawDeltaTime(): Float = 0f

    override fun getSafeInsetBottom(): Int = 0

    override fun getSafeInsetLeft(): Int = 0

    override fun getSafeInsetRight(): Int = 0

    override fun getSafeInsetTop(): Int = 0

    override fun getType(): Graphics.GraphicsType = Graphics.GraphicsType.AndroidGL

    /**
     * Always true whatever setContinuousRendering is given. The owning view does render
     * continuously.
     */
    override fun isContinuousRendering(): Boolean = true

    override fun isFullscreen(): Boolean = false

    override fun requestRendering() {}

    override fun setContinuousRendering(isContinuous: Boolean) {}

    override fun setForegroundFPS(fps: Int) {}

    override fun setFullscreenMode(displayMode: Graphics.DisplayMode?): Boolean = false

    override fun setResizable(resizable: Boolean) {}

    override fun setTitle(title: String?) {}

    override fun setUndecorated(undecorated: Boolean) {}

    override fun setVSync(vsync: Boolean) {}

    override fun setWindowedMode(width: Int, height: Int): Boolean = false

    override fun supportsDisplayModeChange(): Boolean = false

    override fun supportsExtension(extension: String?): Boolean = false

    companion object {
        /** What a cursor from newCursor does on dispose: nothing. */
        @JvmStatic
        fun runCursorNoOp() {}
    }
}
