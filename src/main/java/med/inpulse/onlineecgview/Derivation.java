/*
 * Plots a stream of float samples as a trace that sweeps left to right and, on reaching the right
 * edge, overwrites itself from the left. Callers push samples through addDataPoint into one of two
 * small buffers. Each act flips the buffers, turns the filled one into vertex positions, copies
 * them into a fixed mesh ring at the current write index (discontinuity), and advances that index
 * with wrap-around. draw then renders the baseline, the mesh as two strips split at the write
 * index, and the cursor on top.
 */
package med.inpulse.onlineecgview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Arrays;

/**
 * Draws one ECG trace as a sweeping line that wraps around at the right edge,
 * with an optional baseline and cursor.
 */
public class Derivation extends Actor implements DataSink {
    /**
     * We are using a double buffering technique.
     * New data is first added to the inactive buffer. At the beginning of {@link #act(float) act}
     * the buffers are swapped and some bookkeeping takes place
     */
    public static final int DATA_POINTS_PER_FRAME_LIMIT = 50;
    /**
     * Floats per vertex: x and y, matching the two-component position attribute built in
     * initializeMesh.
     */
    public static final int STRIDE = 2;

    private final ShapeRenderer shapeRenderer;
    private final SimpleColorShader shader;
    private DerivationSettings settings;
    private Matrix4 model;
    private Color traceColor;
    private Color endColor;
    private Color baselineColor;
    private Color cursorColor;
    /**
     * Size of a grid square in pixels
     */
    private final float ypx;
    /**
     * Width of an sample in pixels
     */
    private final float tpx;
    /**
     * Number of samples that fit across the width, plus one: n+1 samples are needed to
     * render an n-segment line
     */
    private final int bufferSize;
    /**
     * Vertical offset of the cursor in pixels: half a square downward per extra square
     */
    private final float cursorOffsetY;
    /**
     * Number of whole squares across the width; the remainder becomes wOffset.
     */
    private final int squaresWide;
    private int activeBuffer = 0;
    /**
     * Denoting the index where the line should restart populating the mesh--
     * to simulate a scratch_draw canvas effect
     */
    private int discontinuity = 0;
    /**
     * Two buffers including active_buffer and inactive_buffer buffers
     */
    private float dataPoints[][] = new float[2][];
    /**
     * Size of the active and inactive buffers
     */
    private int dataSize[] = new int[2];
    /**
     * Vertical position of the baseline in pixels
     */
    private final float yOffset;
    /**
     * Scratch vertices for one act batch, sized for DATA_POINTS_PER_FRAME_LIMIT samples, which
     * addDataPoint never exceeds per buffer.
     */
    float[] updatedVerticesBuffer;
    /**
     * Holds bufferSize samples' vertices as a ring: the vertices of slot k sit at x = k * tpx, and
     * the newest data ends just before slot discontinuity.
     */
    Mesh mesh;
    /**
     * Actor bounds after trimming wOffset from the left; they are also passed to the shader in
     * drawUsingMesh.
     */
    private float xForShader, yForShader;
    private float widthForShader, heightForShader;
    /**
     * Width left over after whole squares; the trace is shifted right by it, so it spans whole
     * squares only.
     */
    private final float wOffset;
    private final float samplePeriod;
    private final float speed;

    public Derivation(ShapeRenderer shapeRenderer,
                      SimpleColorShader shader,
                      DerivationSettings settings,
                      float x, float y,
                      float width, float height,
                      int squaresHigh,
                      int extraSquareNum) {
        this.shapeRenderer = shapeRenderer;
        this.shader = shader;
        this.settings = settings;
        for (int i = 0; i < dataPoints.length; ++i) {
            dataPoints[i] = new float[DATA_POINTS_PER_FRAME_LIMIT];
        }
        this.ypx = height / squaresHigh;
        // With width 1005 and ypx 10, squaresWide is 100 and wOffset is 5 pixels.
        this.squaresWide = (int) Math.floor(width / ypx);
        this.wOffset = width - squaresWide * ypx;
        this.speed = settings.speed;
        this.samplePeriod = 1.0f / settings.samplingRate;
        // With the default 500 samples per second and speed 25, a sample advances 0.05 squares, so
        // with ypx 10 tpx is 0.5 pixels.
        this.tpx = samplePeriod * speed * ypx;
        // Continuing the example, 1000 usable pixels divided by 0.5 gives 2000 segments, so
        // bufferSize is 2001.
        this.bufferSize = 1 + (int) ((width - wOffset) / tpx);
        this.cursorOffsetY = -extraSquareNum * 0.5f * ypx;

        updatedVerticesBuffer = new float[dataToVertex(DATA_POINTS_PER_FRAME_LIMIT)];
        // Must follow the bufferSize calculation, since initializeMesh sizes the mesh from it.
        initializeMesh();

        // Height must be set before yOffset is derived from getHeight below.
        setHeight(height);
        setWidth(width);
        xForShader = x + wOffset;
        yForShader = y;
        widthForShader = width - wOffset;
        heightForShader = height;
        float offset = settings.yOffsetSquares * ypx;
        this.yOffset = getHeight() / 2 + offset;
        setBounds(xForShader, yForShader, widthForShader, heightForShader);
        model = new Matrix4();
        // Shapes and the mesh are drawn in local coordinates; this translation places them at the
        // trimmed left edge.
        model.translate(x + wOffset, y, 0);

        this.traceColor = new Color(settings.traceColorR,
                settings.traceColorG,
                settings.traceColorB,
                settings.traceColorA);
        this.endColor = new Color(settings.endColorR,
                settings.endColorG,
                settings.endColorB,
                settings.endColorA);
        this.baselineColor = new Color(settings.baselineColorR,
                settings.baselineColorG,
                settings.baselineColorB,
                settings.baselineColorA);
        this.cursorColor = new Color(settings.cursorColorR,
                settings.cursorColorG,
                settings.cursorColorB,
                settings.cursorColorA);
    }

    /**
     * The buffer index alternates between 0 and 1 via XOR in flipBuffers; inactive returns the
     * other one.
     */
    private int active() {
        return activeBuffer;
    }

    /**
     * Fills updatedVerticesBuffer with one vertex per sample (a baseline/value pair when filled),
     * starting at initialX and stepping tpx per sample. With discontinuity 1990, bufferSize 2001
     * and 20 samples, samples 0 to 10 go to slots 1990 to 2000, and samples 11 to 19 restart at x
     * = 0 up to 8 * tpx.
     */
    private void calculateNewVertices(float[] samples, int dataSize, float initialX, float yInit) {
        int dataIndex = 0;
        for (int i = 0; i < dataSize; i++) {
            // Reset drawing to start at the beginning
            if (discontinuity + i >= bufferSize) {
                // The reset happens once: afterwards initialX is 0, so later samples keep counting
                // up from the left edge.
                if (initialX != 0) {
                    initialX = 0;
                    dataIndex = 0;
                }
            }
            float xNew = dataIndex * tpx + initialX;
            // gain is in squares per unit of sample value: a sample of 0.1 with gain 10 and ypx 10
            // lands 10 pixels above the baseline.
            float yNew = samples[i] * settings.gain * ypx + yInit;
            if (settings.saturateTraces) {
                yNew = clamp(yNew, 0, getHeight());
            }

            // Filled mode emits a baseline vertex and a value vertex at the same x, so the
            // triangle strip covers the area between trace and baseline.
            if (settings.isFilled) {
                updatedVerticesBuffer[dataToVertex(i)] = xNew;
                updatedVerticesBuffer[dataToVertex(i) + 1] = yInit;
                updatedVerticesBuffer[dataToVertex(i) + 2] = xNew;
                updatedVerticesBuffer[dataToVertex(i) + 3] = yNew;
            } else {
                updatedVerticesBuffer[dataToVertex(i)] = xNew;
                updatedVerticesBuffer[dataToVertex(i) + 1] = yNew;
            }

            ++dataIndex;
        }
    }

    public static float clamp(float x, float lower, float upper) {
        return Math.max(lower, Math.min(upper, x));
    }

    /**
     * If lower exceeds upper the result is lower, because max is applied last.
     */
    public static int clampInt(int x, int lower, int upper) {
        return Math.max(lower, Math.min(upper, x));
    }

    /**
     * Maps a sample index to its first float offset: 2 floats per sample for a line, 4 when
     * filled, because each sample then has two vertices.
     */
    private int dataToVertex(int x) {
        return settings.isFilled ? STRIDE * 2 * x : STRIDE * x;
    }

    /**
     * Draws a horizontal bar across the full width at yOffset, with its alpha scaled by
     * parentAlpha.
     */
    private void drawBaseline(Batch batch, float parentAlpha) {
        if (settings.drawBaseline) {
            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            shapeRenderer.setTransformMatrix(model);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            baselineColor.set(settings.baselineColorR, settings.baselineColorG,
                    settings.baselineColorB, settings.baselineColorA * parentAlpha);
            shapeRenderer.setColor(baselineColor);
            shapeRenderer.rectLine(0, yOffset, getWidth(), yOffset, settings.baselineThickness);
            shapeRenderer.end();
        }
    }

    private void drawCursor(Batch batch, float parentAlpha) {
        if (settings.drawCursor) {
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
            shapeRenderer.setTransformMatrix(model);
            cursorColor.set(settings.cursorColorR, settings.cursorColorG,
                    settings.cursorColorB, settings.cursorColorA * parentAlpha);
            shapeRenderer.setColor(cursorColor);
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // The cursor sits one pixel left of where the next sample will be written.
            float cursorPosX = discontinuity * tpx - 1;
            shapeRenderer.rect(cursorPosX,
                    cursorOffsetY,
                    settings.cursorThickness,
                    getHeight() + cursorOffsetY);
            // Wrap the part of the cursor past the right edge to the start
            float overflow = cursorPosX + settings.cursorThickness - getWidth();
            // With width 1000, cursorPosX 998 and thickness 4, overflow is 2, so a 2-pixel bar is
            // also drawn at x = 0.
            if (overflow > 0) {
                shapeRenderer.rect(0, cursorOffsetY, overflow,
                        getHeight() + cursorOffsetY);
            }
            shapeRenderer.end();
        }
    }

    /**
     * Renders the ring as two strips, so that no segment joins the newest sample to the oldest.
     * The first strip runs from the left to just before the write slot, and the second from past
     * the cursor gap to the right end. Samples covered by the cursor are left out of both.
     */
    private void drawUsingMesh(Batch batch, float parentAlpha) {
        shader.bind();
        shader.setProjectionAndModel(batch.getProjectionMatrix(), model);
        traceColor.set(settings.traceColorR,
                settings.traceColorG,
                settings.traceColorB,
                settings.traceColorA * parentAlpha);
        shader.setColor(traceColor);
        shader.setColorEnd(endColor);
        shader.setBounds(xForShader, yOffset, widthForShader, heightForShader - yOffset);
        mesh.bind(shader);

        // Number of samples hidden under the cursor bar: thickness 4 with tpx 0.5 gives 8.
        int cursorSamplesToSkip = settings.drawCursor
                ? (int) Math.floor(settings.cursorThickness / tpx)
                : 0;
        int firstChunkDiscontinuityIndex = discontinuity + cursorSamplesToSkip;
        // Equals max(0, discontinuity + skip - bufferSize): when the cursor gap runs past the
        // right edge, that many slots at the left are hidden too. With bufferSize 2001,
        // discontinuity 1998 and 8 skipped, the origin is 5 and the first strip covers slots 5 to
        // 1997.
        int firstChunkVertexOrigin = Math.abs(Math.min(0, bufferSize - firstChunkDiscontinuityIndex));
        // When discontinuity is 0 the count is 0 and the first strip is empty.
        int firstChunkNumElements = discontinuity - firstChunkVertexOrigin;

        // The second strip starts after the write slot and the cursor gap, and the clamp holds the
        // start between discontinuity + 1 and bufferSize - 1. With discontinuity 100 and 8
        // skipped, it starts at 109 and covers 1892 samples, up to slot 2000.
        int secondChunkDiscontinuityIndex = discontinuity + 1 + cursorSamplesToSkip;
        secondChunkDiscontinuityIndex = clampInt(secondChunkDiscontinuityIndex,
                discontinuity + 1, bufferSize - 1);
        int secondChunNumElements = bufferSize
                - (discontinuity + 1)
                - cursorSamplesToSkip;

        if (settings.isFilled) {
            // Offsets and counts are doubled because each sample has two vertices in filled mode.
            mesh.render(shader, GL20.GL_TRIANGLE_STRIP, firstChunkVertexOrigin * 2, firstChunkNumElements * 2);
            // Skipped when the gap reaches the right end and the count falls to 2 or below,
            // negative values included.
            if (secondChunNumElements > 2) {
                mesh.render(shader,
                        GL20.GL_TRIANGLE_STRIP,
                        secondChunkDiscontinuityIndex * 2,
                        secondChunNumElements * 2);
            }
        } else {
            Gdx.gl.glLineWidth(settings.traceThickness);
            mesh.render(shader, GL20.GL_LINE_STRIP, firstChunkVertexOrigin, firstChunkNumElements);
            if (secondChunNumElements > 2) {
                mesh.render(shader,
                    GL20.GL_LINE_STRIP,
                            secondChunkDiscontinuityIndex,
                            secondChunNumElements);
            }
        }
        mesh.unbind(shader);
        // Restores the line width so that later GL line drawing is not affected by traceThickness.
        Gdx.gl.glLineWidth(1.0f);
    }

    private void flipBuffers() {
        activeBuffer ^= 1;
    }

    private int inactive() {
        return activeBuffer ^ 1;
    }

    private void initializeMesh() {
        int meshSize = dataToVertex(bufferSize);
        VertexAttribute[] attributes = {new VertexAttribute(
                VertexAttributes.Usage.Position,
                2,
                "a_position")};
        VertexAttributes vertexAttributes = new VertexAttributes(attributes);
        // A non-static mesh with no indices, so render offsets and counts address vertices
        // directly.
        mesh = new Mesh(
                false,
                meshSize,
                0,
                vertexAttributes);
        // Vertices start at zero, so slots that have not been written sit at the local origin.
        float[] vertices = new float[meshSize];
        mesh.setVertices(vertices);
    }

    /**
     * Advances the write index with wrap-around: 1990 plus 20 in a 2001-slot ring gives 9. A sum
     * exactly equal to bufferSize leaves the index at bufferSize, and the next batch then starts
     * at slot 0 through the wrap branches of calculateNewVertices and updateMesh.
     */
    private void updateDiscontinuity(int numElements) {
        if (discontinuity + numElements > bufferSize) {
            discontinuity = discontinuity + numElements - bufferSize;
        } else {
            discontinuity += numElements;
        }
    }

    /**
     * Update the mesh, primarily with {@link #updatedVerticesBuffer}, whose data are calculated by
     * {@link #calculateNewVertices(float[], int, float, float)}
     *
     * @param numElements the number of data points, NOT vertices
     */
    private void updateMesh(int numElements) {
        int maxSize = dataToVertex(bufferSize);
        int offset = dataToVertex(discontinuity);
        int size = dataToVertex(numElements);
        // Copies the batch into the mesh from the write index, sending any part past the end to
        // the start. With 20 line samples at discontinuity 1990 and bufferSize 2001, 22 floats go
        // to offset 3980 and the other 18 to offset 0.
        int overflow = offset + size - maxSize;
        if (overflow > 0) {
            int firstChunkCount = maxSize - offset;
            mesh.updateVertices(offset,
                    updatedVerticesBuffer,
                    0,
                    firstChunkCount);
            mesh.updateVertices(0,
                    updatedVerticesBuffer,
                    firstChunkCount,
                    overflow);
        } else {
            mesh.updateVertices(offset,
                    updatedVerticesBuffer,
                    0,
                    size);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Flipping first makes the buffer that addDataPoint filled since the last act the one read
        // here, while new samples go to the other buffer.
        flipBuffers();
        int numElements = dataSize[active()];

        if (numElements > 0) {
            float startX = discontinuity * tpx;
            calculateNewVertices(dataPoints[active()], numElements, startX, yOffset);
            // updateMesh must run before updateDiscontinuity, because it writes at the old write
            // index.
            updateMesh(numElements);
            updateDiscontinuity(numElements);
            // Clear up the buffer
            Arrays.fill(updatedVerticesBuffer, 0);
        }

        // Emptying the read buffer readies it to receive samples after the next flip.
        dataSize[active()] = 0;
    }

    @Override
    public void addDataPoint(float val) {
        float[] inactiveBuffer = dataPoints[inactive()];
        // Samples beyond DATA_POINTS_PER_FRAME_LIMIT between two act calls are dropped without
        // notice.
        if (dataSize[inactive()] < DATA_POINTS_PER_FRAME_LIMIT) {
            inactiveBuffer[dataSize[inactive()]] = val;
            dataSize[inactive()]++;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The call order sets the layering: baseline below the trace, cursor on top.
        drawBaseline(batch, parentAlpha);
        drawUsingMesh(batch, parentAlpha);
        drawCursor(batch, parentAlpha);
    }

    @Override
    public boolean remove() {
        // The mesh is disposed here, so the actor must not be drawn after removal.
        mesh.dispose();
        return super.remove();
    }

    public void reset() {
        // Clears every vertex and restarts writing at slot 0; samples already queued by
        // addDataPoint are kept and drawn from slot 0 on the next act.
        float[] vertices = new float[dataToVertex(bufferSize)];
        mesh.updateVertices(0, vertices);
        discontinuity = 0;
    }

}
