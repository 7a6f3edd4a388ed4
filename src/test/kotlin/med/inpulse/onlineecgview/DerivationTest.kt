package med.inpulse.onlineecgview

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.utils.GdxNativesLoader
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import java.lang.reflect.Proxy

class DerivationTest {

    @Test
    fun traceTakesSamplesPerFrameWrapsAtTheRightEdgeAndResets() {
        GdxNativesLoader.load()
        // GL does not draw here: every GL call answers with its type's default, so the mesh keeps
        // only the vertices that the data path writes into its buffer.
        Gdx.gl20 = Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java)) { _, m, _ ->
            when (m.returnType) { Int::class.javaPrimitiveType -> 0; Boolean::class.javaPrimitiveType -> false; else -> null }
        } as GL20
        Gdx.gl = Gdx.gl20
        val settings = DerivationSettings().apply { samplingRate = 32; speed = 32f; gain = 1f }
        // 10 px squares and 10 px per sample: 11 samples span 100 px, the baseline sits at y 50.
        val trace: DataSink = Derivation(null, null, settings, 0f, 0f, 100f, 100f, 10, 0)
        val derivation = trace as Derivation
        fun vertices() = FloatArray(22).also { derivation.mesh.getVertices(it) }

        floatArrayOf(0f, 0.5f, 9f, -1f).forEach(trace::addDataPoint)
        assertArrayEquals(FloatArray(22), vertices(), 0f) // queued until the next frame
        derivation.act(0f)
        // y = sample * gain * square + baseline, held inside the 100 px height
        assertArrayEquals(floatArrayOf(0f, 50f, 10f, 55f, 20f, 100f, 30f, 40f), vertices().copyOf(8), 1e-4f)

        repeat(9) { trace.addDataPoint(0.1f) }
        derivation.act(0f)
        val wrapped = vertices()
        // positions 4..10 fill the sweep, the last two samples start again at the left edge
        assertArrayEquals(floatArrayOf(0f, 51f, 10f, 51f, 20f, 100f), wrapped.copyOf(6), 1e-4f)
        assertArrayEquals(floatArrayOf(40f, 51f), wrapped.copyOfRange(8, 10), 1e-4f)
        assertArrayEquals(floatArrayOf(100f, 51f), wrapped.copyOfRange(20, 22), 1e-4f)

        derivation.reset()
        assertArrayEquals(FloatArray(22), vertices(), 0f)
        trace.addDataPoint(0.2f)
        derivation.act(0f)
        assertArrayEquals(floatArrayOf(0f, 52f, 0f, 0f), vertices().copyOf(4), 1e-4f)
    }
}
