/*
 * Both methods open a composer group with a fixed key, work on the fixed default content color and
 * close the group before returning. rippleAlpha chooses between the high and low presets of
 * RippleAlphas.
 */
package app.ripple;

import app.graphics.Color;
import app.graphics.ColorMath;
import app.runtime.Composer;
import app.runtime.ComposerImpl;

/**
 * Ripple configuration with a fixed content color whose luminance selects the alpha values.
 */
public final class DefaultRippleConfig implements RippleConfig {

  /**
   * Shared instance; the class holds no state.
   */
  public static final DefaultRippleConfig INSTANCE = new DefaultRippleConfig();

  @Override
  public long contentColor(Composer composer) {
    ComposerImpl composerImpl = (ComposerImpl) composer;
    // Each startGroup must be matched by endGroup before returning, or the composer's group
    // nesting goes out of step.
    composerImpl.startGroup(2042140174);

    long color = Color.DEFAULT_CONTENT;
    ColorMath.luminance(color);
    composerImpl.endGroup(false);
    return color;
  }

  @Override
  public RippleAlpha rippleAlpha(Composer composer) {
    final ComposerImpl composerImpl = (ComposerImpl) composer;
    composerImpl.startGroup(-1629816343);
    long color = Color.DEFAULT_CONTENT;
    final float luminance = ColorMath.luminance(color);
    // Exactly 0.5 falls to the low preset, since the test is strictly greater than.
    final RippleAlpha rippleAlpha = ((double) luminance) > 0.5 ? RippleAlphas.RIPPLE_ALPHA_HIGH : RippleAlphas.RIPPLE_ALPHA_LOW;
    composerImpl.endGroup(false);

    return rippleAlpha;
  }
}
