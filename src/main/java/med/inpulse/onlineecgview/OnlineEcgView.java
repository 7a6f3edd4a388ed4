/*
 * Draws a paged, multi-lead ECG trace with libGDX. create builds the renderers, font generator,
 * batches and input handling. The grids, traces and labels are laid out by initializeAll whenever
 * render finds a pending resize or settings change. Pages are stacked vertically in world space,
 * each one screen tall, and changing page animates the camera between them. Settings, reset and
 * paging requests are posted through atomic flags and an atomic settings reference, which render
 * consumes at the start of each frame. Samples enter through addData, which routes them by index
 * to the traces in the order layout created them.
 */
package med.inpulse.onlineecgview;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class OnlineEcgView implements ApplicationListener {
    @Override
    public void create() {
        // Each resource is created only if still null, so calling create again keeps the existing
        // objects instead of replacing them.
        if (shape == null) { shape = new ShapeRenderer();}
        if (simpleColorShader == null) {simpleColorShader = new SimpleColorShader();}
        if (camera == null) {camera = new OrthographicCamera();}
        if (generator == null) {
            FileHandle fontFile = Gdx.files.internal("Roboto-Regular.ttf");
            generator = new FreeTypeFontGenerator(fontFile);
        }
        if (fontBatch == null) {fontBatch = new SpriteBatch(1);}
        if (labelBatch == null) {labelBatch = new SpriteBatch(1);}

        // MyInputProcessor is first in the multiplexer and its touchDown returns true, so the
        // multiplexer does not pass touch-downs on to the gesture detector.
        Gdx.input.setInputProcessor(new InputMultiplexer(inputProcessor, new GestureDetector(new MyGestureListener())));

        cullingArea = new Rectangle();

        if (viewport == null) {viewport = new StretchViewport(0,0, camera);}
        if (stage == null) {stage = new Stage(viewport);}

        final int w = Gdx.graphics.getWidth();
        final int h = Gdx.graphics.getHeight();

        // Both arrows are 60% of the width wide and 5% of the height tall, placed near the top and
        // bottom edges. Example at 1000x800: top arrow at x 200, y 740, size 600x40.
        if (triangleTop == null) triangleTop = new Triangle((short) 1, w * 0.2f, h * 0.925f, w * 0.6f, h * 0.05f);
        if (triangleBottom == null) triangleBottom = new Triangle((short) 1, w * 0.2f, h * 0.025f, w * 0.6f, h * 0.05f);

        viewport.setScreenSize(w, h);
        viewport.setWorldSize(w, h);
        viewport.update(w, h, true);

        cullingArea.set(0, 0, w, h);
        stage.getRoot().setCullingArea(cullingArea);

        // No traces exist after create; they are built in runResize once resize or a settings
        // update raises a flag that render sees.
        generateFont();
        Gdx.gl.glEnable(GL20.GL_BLEND);
    }
    @Override
    public void resize(int newWidth, int newHeight) {
        // Only records the size; the rebuild is deferred to the next render so that it happens
        // together with any pending settings swap.
        currentWidth = newWidth;
        currentHeight = newHeight;
        needResize.set(true);
    }
    @Override
    public void render() {
        // A zero lastRenderTime marks the first frame, which then gets a delta of about zero
        // instead of one measured from the epoch of nanoTime.
        if (lastRenderTime == 0L) {
            lastRenderTime = System.nanoTime();
        }

        boolean needResize = false;

        // The flag is cleared before the reference is taken, so a setSettings arriving in between
        // raises the flag again and is picked up next frame.
        if (requestedSettingsUpdate.compareAndSet(true, false)) {
            EcgSettings settings = newSettings.getAndSet(null);
            if (settings != null) {
                this.settings = settings;
                needResize = true;
            }
        }

        // A settings change and a window resize both end in a single runResize per frame.
        if (this.needResize.compareAndSet(true, false)) needResize = true;
        if (needResize) {
            runResize(currentWidth, currentHeight);
        }

         if (requestedReset.compareAndSet(true, false)) {
            for (Derivation derivation : derivations) {
                derivation.reset();
            }
        }

        final long frameStart = System.nanoTime();
        float deltaTime = (frameStart - lastRenderTime) / 1_000_000_000.0f;
        lastRenderTime = frameStart;

        // Long frames are replaced by the target frame time rather than clamped to the limit.
        // Example: a 0.1 s stall exceeds 0.04 s, so deltaTime becomes 1/60 ≈ 0.0167 s at the
        // default rate.
        if (deltaTime > MAX_DELTA_TIME) deltaTime = minDeltaTime;

        Gdx.gl.glClearColor(settings.backgroundColorR, settings.backgroundColorG, settings.backgroundColorB, settings.backgroundColorA);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (cameraAnimation.isStarted()) {
            camera.position.y = cameraAnimation.update(deltaTime);
            camera.update();
        }

        // Paging requests from other threads are replayed as fake touches: y = currentHeight falls
        // in the bottom fifth (next page) and y = 0 in the top fifth (previous page).
        if (requestedIncreasePage.compareAndSet(true, false)) {
            inputProcessor.touchDown(0, currentHeight, 0, 0);
        }
        if (requestedDecreasePage.compareAndSet(true, false)) {
            inputProcessor.touchDown(0, 0, 0, 0);
        }

        // Screen coordinates grow downward, so (0, screenHeight) is the lower-left corner;
        // unprojecting it gives the world origin of the visible area for actor culling.
        lowerLeft.x = 0;
        lowerLeft.y = viewport.getScreenHeight();
        c2w(lowerLeft, viewport);
        cullingArea.set(lowerLeft.x, lowerLeft.y, viewport.getScreenWidth(), viewport.getScreenHeight());
        if (settings.debug) {
            totalT += deltaTime;
            // Debug mode feeds a synthetic sine wave into every derivation
            for (int i = 0; i < 8; i++) {
                double steepness = 0.002;
                double offset = steepness * i;
                final float dataPoint = (float) Math.sin((offset + totalT) * Math.PI * 2);
                for (int j = 0; j < derivations.size(); j++) {
                    addData(j, dataPoint);
                }
            }
        }

        this.stage.act();

        this.triangleTop.act(deltaTime);
        this.triangleBottom.act(deltaTime);

        this.stage.draw();


        // Labels use their own batch with the stage camera, so they scroll with the pages and are
        // drawn over the stage's grids and traces.
        labelBatch.setProjectionMatrix(stage.getCamera().combined);
        labelBatch.begin();
        for (Label label : labels) {
            label.setColor(settings.labelColorR, settings.labelColorG, settings.labelColorB, settings.labelColorA);
            label.draw(labelBatch, 1.0f);
        }
        labelBatch.end();

        // Arrows are drawn last, on top of the traces and labels, and are given no batch.
        triangleBottom.draw(null, 1.0f);
        triangleTop.draw(null, 1.0f);

        final long batchEnd = System.nanoTime();

        // Elapsed covers only the work from frameStart to here, not the time between frames.
        final long nanoElapsed = (batchEnd - frameStart);
        final float elapsed = (nanoElapsed) / 1_000_000_000.0f;
        if (settings.debug) {
            fontBatch.begin();
            fpsLabel.setText("FPS: " + Gdx.graphics.getFramesPerSecond());
            fpsLabel.setY(currentHeight - 20);
            fpsLabel.draw(fontBatch, 1.0f);
            fontBatch.end();
        }
        if (limitFps) {
            // Sleeps out the rest of the frame budget in whole milliseconds. Example: minDeltaTime
            // 1/60 and elapsed 0.005 s give floor(11.67) = 11 ms.
            int sleepTime = (int) Math.floor((minDeltaTime - elapsed) * 1_000);
            if (sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        // Actors are taken off the stage and the lists emptied before the GL resources are
        // disposed; the stage is disposed last.
        if (grids != null) {
            for (int i = 0; i < grids.size(); i++) {
                grids.get(i).remove();
            }
            grids.clear();
        }

        if (derivations != null) {
            for (int i = 0; i < derivations.size(); i++) {
                derivations.get(i).remove();
            }
            derivations.clear();
        }
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                labels.get(i).remove();
            }
            labels.clear();
        }
        if (sinks != null) {
            sinks.clear();
        }
        if (triangleBottom != null) triangleBottom.remove();
        if (triangleTop != null) triangleTop.remove();
        if (shape != null) shape.dispose();
        if (simpleColorShader != null) simpleColorShader.dispose();
        if (font != null) font.dispose();
        if (generator != null) generator.dispose();
        if (fontBatch != null) fontBatch.dispose();
        if (labelBatch != null) labelBatch.dispose();
        if (stage != null) stage.dispose();
    }
    public void addData(int position, float data) {
        // Indices at or beyond the current sink count are ignored, including samples sent before
        // the first layout or during a rebuild.
        if (sinks.size() > position) {
            sinks.get(position).addDataPoint(data);
        }
    }
    /**
     * Frames longer than this many seconds get minDeltaTime as their delta in render.
     */
    private static final double MAX_DELTA_TIME = 0.04f;
    private OrthographicCamera camera;
    private Viewport viewport;
    private Rectangle cullingArea;
    private Stage stage;
    /**
     * These flags may be set from any thread and are cleared by render with compareAndSet, so each
     * request is handled once.
     */
    private final AtomicBoolean requestedIncreasePage = new AtomicBoolean(false);
    private final AtomicBoolean requestedDecreasePage = new AtomicBoolean(false);
    private final AtomicBoolean requestedSettingsUpdate = new AtomicBoolean(false);
    private final AtomicBoolean requestedReset = new AtomicBoolean(false);
    /**
     * Holds the next settings to apply; render takes it with getAndSet(null) so a given object is
     * applied only once.
     */
    private final AtomicReference<EcgSettings> newSettings = new AtomicReference<>(defaultEcgSettings());
    private AtomicBoolean needResize = new AtomicBoolean(false);
    private final MyInputProcessor inputProcessor = new MyInputProcessor();
    private boolean limitFps = false;

    private OnConfigurationChangedListener cfgListener = null;
    private OnPageChangedListener pageListener = null;
    private int groups;
    private BitmapFont font;
    private FreeTypeFontGenerator generator;
    /**
     * -1 matches no font size, which forces the first generateFont to build a font.
     */
    private int lastGeneratedFontSize = -1;
    private Label fpsLabel;
    private Label.LabelStyle labelStyle;
    private Batch fontBatch;
    private Batch labelBatch;
    private SimpleAnimation cameraAnimation = new SimpleAnimation();
    private float totalT;
    private Triangle triangleBottom;
    private Triangle triangleTop;
    private ShapeRenderer shape;
    private int currentWidth;
    private int currentHeight;
    /**
     * Index of the page the camera is on or moving to; 0 is the first page.
     */
    private int groupOnScreen = 0;
    private SimpleColorShader simpleColorShader;
    private float minDeltaTime = 1.0f / 60.0f;
    /**
     * Reused every frame for the culling corner to avoid an allocation per frame.
     */
    private final Vector3 lowerLeft = new Vector3();
    long lastRenderTime = 0L;

    /**
     * Converts a screen-space point to world space in place.
     */
    public static void c2w(Vector3 vector, Viewport viewport) {
        viewport.unproject(vector);
    }
    private EcgSettings settings;
    private ArrayList<Derivation> derivations;
    private ArrayList<Label> labels;
    private ArrayList<Grid> grids;
    private ArrayList<DataSink> sinks;
    /**
     * Tears down every grid, trace and label and builds them again for the new size and settings;
     * grids is null before the first layout, which the check below allows for.
     */
    private void runResize(int width, int height) {
        stage.setDebugAll(settings.debugStage);
        viewport.setScreenSize(width / 4, height / 4);
        viewport.setWorldSize(width, height);
        viewport.update(width, height, true);

        cullingArea.set(0, 0, width, height);
        stage.getRoot().setCullingArea(cullingArea);

        if (grids != null) {
            for (int i = 0; i < grids.size(); i++) {
                grids.get(i).remove();
            }
            grids.clear();
        }
        // One label exists per derivation, because initializeAll creates settings.derivations
        // labels and initInternal builds the same number of derivations.
        for (int i = 0; i < derivations.size(); i++) {
            derivations.get(i).remove();
            labels.get(i).remove();
        }
        derivations.clear();
        labels.clear();
        sinks.clear();
        // The font is regenerated before initializeAll so that the new labels are measured and
        // drawn with the new labelStyle.
        generateFont();
        initializeAll(width, height);

    }
    private void generateFont() {
        int desiredSize = settings.fontSize;
        // A new font is built only when the requested size changes; the old font is disposed
        // first, and fpsLabel is rebuilt so it does not keep the disposed font.
        if (lastGeneratedFontSize != desiredSize) {
            FreeTypeFontGenerator.FreeTypeFontParameter params = new FreeTypeFontGenerator.FreeTypeFontParameter();
            params.size = desiredSize;
            if (font != null) font.dispose();
            font = generator.generateFont(params);
            labelStyle = new Label.LabelStyle(font, null);
            fpsLabel = new Label(null, labelStyle);
            fpsLabel.setColor(Color.BLACK);
            lastGeneratedFontSize = desiredSize;
        }
    }
    public int getCurrentPage() {
        return groupOnScreen;
    }
    public static float clamp(float x, float a, float b) {
        return Math.max(a, Math.min(b,x));
    }

    private void initInternal(int w, int h, float labelOffset, int[] derivsPerGroup) {
        // Groups stack downward from world y = 0: array index g gets the band starting at (g -
        // (groups - 1)) * h, which is page groups - 1 - g. Example with [3,3,1] and h = 1000:
        // index 2 (the single remainder lead) sits at 0..1000 and is page 0; index 0 sits at
        // -2000..-1000 and is page 2.
        int totalH = groups * h;
        int currentDeriv = 0;
        float startY = h - totalH;
        for (int currentGrp = derivsPerGroup.length - 1; currentGrp >= 0; currentGrp--) {
            int derivationsInGroup = derivsPerGroup[currentGrp];
            // Integer division: h = 1000 with 3 leads gives rows of 333 px, leaving 1 px unused.
            int groupH = h / derivationsInGroup;
            float derivationEcgW = w - labelOffset;

            float topY = startY + h * currentGrp;

            // Fewer leads on a page means more grid squares per row, keeping square size
            // comparable. Example: 3 on screen, 40 per wave, 1 lead gives 120 squares; 3 leads
            // give 40.
            int squares = (int) (settings.derivationsOnScreen /((float)derivationsInGroup) * settings.squaresPerWave);
            // The inward shift for the outermost rows, in pixels: rows of 333 px, 40 squares per
            // wave and a border of 2 squares give 333 / 40 * 2 ≈ 16.7 px.
            final float offset = (groupH / (float)(settings.squaresPerWave)) * settings.offsetSquaresFromBorder;
            Grid grid = new Grid(settings, labelOffset, topY, w - labelOffset, h, derivationsInGroup, squares);
            grids.add(grid);
            stage.addActor(grid);

            // Rows are filled top-down in the y-up world, so the first derivation of each group is
            // drawn at the top of its page.
            for (int currentInGroup = derivationsInGroup - 1; currentInGroup >= 0; currentInGroup--) {
                int localOffset = 0;
                float derivYPosLocal = topY + currentInGroup * groupH;
                // With several leads, the top row is moved down and the bottom row up by the
                // border offset, so the outer traces stay away from the page edges; a lone lead is
                // not shifted.
                if (derivationsInGroup > 1) {
                    if (currentInGroup == derivationsInGroup - 1) {
                        derivYPosLocal -= offset;
                        localOffset = -settings.offsetSquaresFromBorder;
                    } else if (currentInGroup == 0) {
                        derivYPosLocal += offset;
                        localOffset = settings.offsetSquaresFromBorder;
                    }
                }

                DerivationSettings derivSettings = settings.derivationSettings[currentDeriv];
                Derivation derivation = new Derivation(shape, simpleColorShader, derivSettings, labelOffset, derivYPosLocal, derivationEcgW, groupH, squares, localOffset);
                derivations.add(derivation);
                sinks.add(derivation);
                stage.addActor(derivation);

                Label label = labels.get(currentDeriv);
                // Labels are centred horizontally in the left column of width labelOffset and
                // vertically on their row.
                label.setX((labelOffset - label.getWidth()) / 2);
                label.setY(derivYPosLocal + (float) groupH / 2 - label.getHeight() / 2);
                label.setColor(Color.BLACK);
                currentDeriv++;
            }
        }
        // Layout always restarts on page 0, and the listener is told the new page count with index
        // 0.
        groupOnScreen = 0;

        if (cfgListener != null) {
            cfgListener.onConfigurationChanged(derivsPerGroup.length, 0);
        }
    }
    private void initializeAll(int w, int h) {
        float longestW = 0.0f;
        // Labels are created first so the widest one can set the width of the label column, plus
        // 10 px of padding.
        for (int i = 0; i < settings.derivations; i++) {
            Label label = new Label(settings.labels[i], labelStyle);
            labels.add(label);
            final float labelW = label.getWidth();
            if (labelW > longestW) longestW = labelW;
        }
        final float labelOffset = longestW + 10;

        // Fewer leads than fit on a screen give a single page, and the arrows are hidden with zero
        // alpha. Equal counts take the branch below and end with groups == 1 as well.
        if (settings.derivations < settings.derivationsOnScreen) {
            groups = 1;
            grids = new ArrayList<>(1);
            int[] derivsPerGroup = new int[]{settings.derivations};
            initInternal(w, h, labelOffset, derivsPerGroup);
            triangleBottom.setColor(0,0,0,0);
            triangleTop.setColor(0,0,0, 0);
            return;
        }

        // Example with the defaults (7 leads, 3 per screen): groupsFull = 2 and remainder = 1, so
        // groups = 3 and derivsPerGroup = [3, 3, 1].
        final int groupsFull = settings.derivations / settings.derivationsOnScreen;
        final int derivationsRemainder = settings.derivations % settings.derivationsOnScreen;

        if (derivationsRemainder == 0) {
            groups = groupsFull;
            grids = new ArrayList<>(groups);
            int[] derivsPerGroup = new int[groups];
            for (int i = 0; i < groups; i++) {
                derivsPerGroup[i] = settings.derivationsOnScreen;
            }
            initInternal(w, h, labelOffset, derivsPerGroup);
            if (groups == 1) {
                triangleBottom.setColor(0,0,0,0);
                triangleTop.setColor(0,0,0, 0);
            }
        } else {
            groups = groupsFull + 1;
            grids = new ArrayList<>(groups);
            int[] derivsPerGroup = new int[groups];
            // The partial group is stored last, and initInternal places it on page 0.
            derivsPerGroup[groups - 1] = derivationsRemainder;
            for (int i = 0; i < groups - 1; i++) {
                derivsPerGroup[i] = settings.derivationsOnScreen;
            }
            initInternal(w, h, labelOffset, derivsPerGroup);
        }
    }
    public interface OnPageChangedListener {
        void onPageChanged(int newIndex);
    }

    public interface OnConfigurationChangedListener {
        void onConfigurationChanged(int newGroupCount, int newGroupIndex);
    }

    public class MyInputProcessor extends InputAdapter {
        private MyInputProcessor() {}

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            Vector3 worldSpaceCoords = new Vector3(screenX, screenY, 0);
            viewport.unproject(worldSpaceCoords);
            System.out.println("wx: " + worldSpaceCoords.x + "wy: " + worldSpaceCoords.y);
            // screenY grows downward: a touch in the top fifth goes back one page, wrapping from 0
            // to the last; a touch in the bottom fifth goes forward, wrapping to 0. Example with
            // height 1000: y < 200 goes back, y > 800 goes forward.
            if (screenY < ((double)currentHeight) * (1.0/5.0)) {

                if ((groupOnScreen - 1) >= 0) {
                    groupOnScreen--;
                }
                else {
                    groupOnScreen = groups - 1;
                }

            }
            else if (screenY > ((double)currentHeight) * (4.0/5.0)) {
                if ((groupOnScreen + 1) < groups) {
                    groupOnScreen++;
                } else {
                    groupOnScreen = 0;
                }

            }

            // Any touch restarts the camera animation from its current y toward the centre of the
            // page's band, h/2 - h * page. Example: h = 1000 and page 2 give y = -1500. A touch in
            // the middle band keeps the page and still notifies the listener.
            cameraAnimation.reset(Interpolation.fade, 0.0f, 1.0f, camera.position.y, ((float) currentHeight / 2) - currentHeight * groupOnScreen);
            cameraAnimation.start();


            Gdx.app.log("Group", "onScreen: " + groupOnScreen);

            checksNeedToChangeTheOrientationOfTheArrow(groupOnScreen);
            if (pageListener != null) {
                pageListener.onPageChanged(groupOnScreen);
            }
            return true;
        }

    }
    public void increasePage() {
        // Only raises a flag; the page change happens on the next render through a fake touch in
        // the bottom fifth.
        requestedIncreasePage.compareAndSet(false, true);
    }

    public void decreasePage() {
        requestedDecreasePage.compareAndSet(false, true);

    }

    /**
     * pan reports every drag as handled, while tap and touchDown leave their events unhandled.
     */
    public static class MyGestureListener extends GestureDetector.GestureAdapter {
        Vector3 ll = new Vector3();
        Vector3 tr = new Vector3();
        long lastT = System.nanoTime();

        @Override
        public boolean pan(float x, float y, float deltaX, float deltaY) {

            return true;
        }

        @Override
        public boolean tap(float x, float y, int count, int button) {
            return false;
        }

            @Override
            public boolean touchDown(float x, float y, int pointer, int button) {
                return false;
            }
    }

    public void setSettings(EcgSettings settings) {
        // Fails fast on short or missing arrays, because layout indexes labels and
        // derivationSettings by derivation number. The change is applied on the next render, which
        // also rebuilds the layout.
        if (settings.labels == null || settings.labels.length < settings.derivations) throw new IllegalArgumentException("Labels array smaller than number of derivations or  null");
        if (settings.derivationSettings == null || settings.derivationSettings.length < settings.derivations) throw new IllegalArgumentException("DerivationSettings array smaller than number of derivations or null");
        newSettings.set(settings);
        updateSettings();
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageListener = listener;
    }

    public void setOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        this.cfgListener = listener;
    }

    private void checksNeedToChangeTheOrientationOfTheArrow(int groupOnScreen) {
        // First page, last page and middle pages each get their own arrow directions and line
        // visibility; with a single page, the first-page branch applies.
        if (groupOnScreen == 0) {
            triangleTop.setDirection((short) 1, true);
            triangleTop.setShowLine(true, true);
            triangleBottom.setDirection((short) 1, true);
            triangleBottom.setShowLine(false, false);
        }
        else if (groupOnScreen == groups - 1) {
            triangleTop.setDirection((short) 0, true);
            triangleTop.setShowLine(false, false);
            triangleBottom.setDirection((short) 0, true);
            triangleBottom.setShowLine(true, true);
        }
        else {
            triangleTop.setDirection((short) 0, true);
            triangleTop.setShowLine(false, false);
            triangleBottom.setDirection((short) 1, true);
            triangleBottom.setShowLine(false, false);
        }
    }

    public void setMaxFps(int maxFps) {
        // This also sets the delta substituted for long frames in render. Example: 30 gives 0.0333
        // s.
        this.minDeltaTime = 1.0f / maxFps;
    }

    public void setLimitFps(boolean limitFps) {
        this.limitFps = limitFps;
    }
    public void updateSettings() {
        requestedSettingsUpdate.compareAndSet(false, true);
    }
    public void resetGraph() {
        requestedReset.set(true);
    }


    private static EcgSettings defaultEcgSettings() {
        EcgSettings defaultSettings = new EcgSettings();
        // Twelve labels are supplied, but only the first seven are used, because derivations is 7.
        defaultSettings.squaresPerWave = 40;
        defaultSettings.derivations = 7;
        defaultSettings.derivationsOnScreen = 3;
        defaultSettings.debug = false;
        defaultSettings.labels = new String[]{"D1", "D2", "D3", "aVF", "aVL", "aVR", "V1", "V2", "V3", "V4", "V5", "V6"};
        // The array is left holding nulls; the no-argument constructor fills its own copy with
        // fresh DerivationSettings.
        defaultSettings.derivationSettings = new DerivationSettings[defaultSettings.derivations];
        return defaultSettings;
    }

    public OnlineEcgView() {
        this.settings = defaultEcgSettings();
        // Every derivation has non-null settings before the first layout reads
        // derivationSettings[i].
        for (int i = 0; i < settings.derivationSettings.length; i++) {
            settings.derivationSettings[i] = new DerivationSettings();
        }
        this.derivations = new ArrayList<>(settings.derivations);
        this.labels = new ArrayList<>(settings.derivations);
        this.sinks = new ArrayList<>(settings.derivations);
    }

    public OnlineEcgView(EcgSettings settings) {
        // Runs the same checks as setSettings. The settings become active right away, but the
        // layout is built only at the first resize or settings update seen by render.
        if (settings.labels == null || settings.labels.length < settings.derivations) throw new IllegalArgumentException("Labels array smaller than number of derivations or  null");
        if (settings.derivationSettings == null || settings.derivationSettings.length < settings.derivations) throw new IllegalArgumentException("DerivationSettings array smaller than number of derivations or null");
        this.settings = settings;
        this.derivations = new ArrayList<>(settings.derivations);
        this.labels = new ArrayList<>(settings.derivations);
        this.sinks = new ArrayList<>(settings.derivations);
    }
}
