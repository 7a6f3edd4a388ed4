/*
 * A ripple effect that passes its bounded flag, radius and color state unchanged to BaseRipple.
 */
package app.ripple;

import app.runtime.State;

public final class RippleEffect extends BaseRipple {
    public RippleEffect(boolean bounded, float radius, State color) {
        super(bounded, radius, color);
    }
}
