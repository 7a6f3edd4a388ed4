package stubs.gdx

import com.badlogic.gdx.graphics.GL20
import java.lang.reflect.Proxy
import java.nio.IntBuffer
import java.util.concurrent.atomic.AtomicInteger
import javax.microedition.khronos.opengles.GL10

/**
 * Stand-in for the GPU where GL does not run (Robolectric): a GL20, and the GL10 that
 * GLSurfaceView callbacks hand in, that draws nothing. It reports OpenGL ES 2.0, compiles and links
 * every shader, names each new shader and program, and answers every other call with its type's
 * default, so that libGDX and the chart's own code run their data path.
 */
object NoDrawGl {
    private val names = AtomicInteger()

    @JvmField
    val gl: GL20 = Proxy.newProxyInstance(
        NoDrawGl::class.java.classLoader,
        arrayOf(GL20::class.java, GL10::class.java),
    ) { _, method, args ->
        when (method.name) {
            "glGetString" -> "OpenGL ES 2.0 NoDrawGl"
            "glCreateShader", "glCreateProgram" -> names.incrementAndGet()
            "glGetShaderiv", "glGetProgramiv" ->
                if (args[1] == GL20.GL_COMPILE_STATUS || args[1] == GL20.GL_LINK_STATUS) {
                    (args[2] as IntBuffer).put(0, GL20.GL_TRUE)
                } else null
            else -> when (method.returnType) {
                Int::class.javaPrimitiveType -> 0
                Boolean::class.javaPrimitiveType -> false
                else -> null
            }
        }
    } as GL20
}
