/*
 * Draws a square grid over the actor's area, with every fifth line in the heavier division color
 * and thickness. The square size comes from splitting the height into squaresPerWave *
 * derivationsOnScreen squares. Only whole squares fit across, and the leftover width is trimmed
 * from the left, using the same arithmetic as Derivation. Colors are refreshed from the settings
 * on every draw, with the parent alpha applied.
 */
package med.inpulse.onlineecgview;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Grid extends Actor {
    /**
     * Owned by this actor and disposed in remove.
     */
    private ShapeRenderer renderer = new ShapeRenderer();
    private Matrix4 model;
    private EcgSettings settings;

    private final float ypx;
    private final int squaresHigh;
    private final int squaresWide;
    private final float wOffset;
    private Color gridColor;
    private Color gridDivColor;

    public Grid(EcgSettings settings,
                float x, float y,
                float width, float height,
                int derivationsOnScreen,
                int squaresPerWave) {
        this.settings = settings;
        // With 40 squares per wave and 3 derivations, 120 squares span the height; a 600-pixel
        // height then gives ypx 5.
        this.squaresHigh = squaresPerWave * derivationsOnScreen;
        this.ypx = height / squaresHigh;
        this.squaresWide = (int) Math.floor(width / ypx);
        this.wOffset = width - squaresWide * ypx;
        this.model = new Matrix4();
        // Lines are drawn in local coordinates from this shifted origin, so the grid starts at the
        // trimmed left edge.
        model.translate(x + wOffset, y, 0);
        setBounds(x + wOffset, y, width - wOffset, height);
        this.gridColor = new Color(settings.gridColorR,
                settings.gridColorG,
                settings.gridColorB,
                settings.gridColorA);
        this.gridDivColor = new Color(settings.gridDivColorR,
                settings.gridDivColorG,
                settings.gridDivColorB,
                settings.gridDivColorA);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // With drawGrid off, draw returns before begin, so no matching end is needed.
        if (!settings.drawGrid) return;
        Matrix4 projectionMatrix = batch.getProjectionMatrix();
        renderer.setProjectionMatrix(projectionMatrix);
        renderer.setTransformMatrix(model);
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        gridColor.set(settings.gridColorR,
                settings.gridColorG,
                settings.gridColorB,
                settings.gridColorA * parentAlpha);
        gridDivColor.set(settings.gridDivColorR,
                settings.gridDivColorG,
                settings.gridDivColorB,
                settings.gridDivColorA * parentAlpha);
        renderer.setColor(gridColor);
        for (int i = 0; i < squaresHigh + 1; ++i) {
            float yPos = i * ypx;
            if (i % 5 == 0) {
                renderer.setColor(gridDivColor);
                renderer.rectLine(0, yPos, getWidth(), yPos, settings.gridDivThickness);
                renderer.setColor(gridColor);
            } else {
                renderer.rectLine(0, yPos, getWidth(), yPos, settings.gridThickness);
            }
        }
        // Vertical lines step one square at a time from the local left edge, with the same
        // every-fifth rule.
        for (int i = 0; i < squaresWide + 1; ++i) {
            float xPos = i * ypx;
            if (i % 5 == 0) {
                renderer.setColor(gridDivColor);
                renderer.rectLine(xPos, 0, xPos, getHeight(), settings.gridDivThickness);
                renderer.setColor(gridColor);
            } else {
                renderer.rectLine(xPos, 0, xPos, getHeight(), settings.gridThickness);
            }
        }
        renderer.end();
    }

    /**
     * Returns the actor x, which already includes the wOffset shift.
     */
    public float getPosX() {
        return getX();
    }

    @Override
    public boolean remove() {
        renderer.dispose();
        return super.remove();
    }

    @Override
    public void sizeChanged() {
        // Only delegates: ypx and the square counts keep the values computed in the constructor.
        super.sizeChanged();
    }
}
