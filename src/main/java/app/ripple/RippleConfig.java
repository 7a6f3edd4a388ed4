/*
 * Declares the content color and ripple alpha a ripple reads during composition.
 */
package app.ripple;

import app.runtime.Composer;

public interface RippleConfig {

  long contentColor(Composer composer);

  RippleAlpha rippleAlpha(Composer composer);
}
