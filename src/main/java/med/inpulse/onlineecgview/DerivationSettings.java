package med.inpulse.onlineecgview;

public class DerivationSettings {
    /**
     * Samples per second. samplePeriod is its reciprocal, so each sample advances 1 / samplingRate
     * seconds.
     */
    public int samplingRate = 500;
    /**
     * Sweep speed in grid squares per second.
     */
    public float speed = 25.0f;
    /**
     * Grid squares per sample unit.
     */
    public float gain = 10.0f;

    // Trace
    public float traceColorR = 1.0f;
    public float traceColorG = 0.0f;
    public float traceColorB = 0.0f;
    public float traceColorA = 1.0f;
    public float traceThickness = 3.0f;
    public float endColorR = 0.0f;
    public float endColorG = 0.0f;
    public float endColorB= 1.0f;
    public float endColorA = 1.0f;
    public boolean saturateTraces = true;

    // Cursor
    public float cursorColorR = 0.0f;
    public float cursorColorG = 0.0f;
    public float cursorColorB = 1.0f;
    public float cursorColorA = 1.0f;
    public float cursorThickness = 4f;
    public boolean drawCursor = true;

    // Baseline
    public float baselineColorR = 0.5f;
    public float baselineColorG = 0.5f;
    public float baselineColorB = 0.5f;
    public float baselineColorA = 1f;
    public float baselineThickness = 2.0f;
    public boolean drawBaseline = true;

    /**
     * Fills between baseline and trace, which doubles the vertices per sample.
     */
    public boolean isFilled = false;

    /**
     * Derivation data is by default drawn in the middle of each derivation.
     * This shifts the baseline from the middle, in grid squares.
     */
    public float yOffsetSquares = 0f;
}
