package med.inpulse.onlineecgview;

public class EcgSettings {
    public boolean debug = false;
    public boolean debugStage = false;

    /**
     * How many derivations to support
     */
    public int derivations = 12;
    /**
     * How many derivations to be shown on the screen
     */
    public int derivationsOnScreen = 3;

    /**
     * Labels for the derivations
     */
    public String[] labels;

    /**
     * Font size for the text labels
     */
    public int fontSize = 18;
    /**
     * Squares of vertical deflection per sample unit.
     */
    public float gain = 10.0f;
    /**
     * Grid squaresHigh is squaresPerWave times derivationsOnScreen, so the defaults give 40 * 3 =
     * 120 rows.
     */
    public int squaresPerWave = 40;

    /**
     * How many squares from the border should derivations be initially drawn
     */
    public int offsetSquaresFromBorder = 5;

    // Grid
    public float gridColorR = 0.9f;
    public float gridColorG = 0.9f;
    public float gridColorB = 0.9f;
    public float gridColorA = 1.0f;
    public float gridThickness = 1.0f;
    public boolean drawGrid = true;
    /**
     * The division style applies to every fifth grid line, starting with the first.
     */
    public float gridDivColorR = 0.8f;
    public float gridDivColorG = 0.8f;
    public float gridDivColorB = 0.8f;
    public float gridDivColorA = 1.0f;
    public float gridDivThickness = 1.5f;

    // Colors
    public float backgroundColorR = 1f;
    public float backgroundColorG = 1f;
    public float backgroundColorB = 1f;
    public float backgroundColorA = 1f;
    public float labelColorR = .0f;
    public float labelColorG = .0f;
    public float labelColorB = .0f;
    public float labelColorA = 1f;

    public DerivationSettings[] derivationSettings;
}
