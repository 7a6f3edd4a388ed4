/*
 * Holds a shared tween spec and a composable helper that remembers a RippleEffect across
 * recompositions. The helper reads its defaults from bit flags, remembers a color state starting
 * at Color.UNSET and reuses the cached effect until a key changes.
 */
package app.ripple;

import app.animation.Easings;
import app.animation.TweenSpec;
import app.graphics.Color;
import app.runtime.Composer;
import app.runtime.ComposerImpl;
import app.runtime.EmptySlot;
import app.runtime.State;
import app.runtime.States;
import app.unit.Dp;

public abstract class RippleComposables {
    public static final TweenSpec DEFAULT_SPEC;

    /**
     * Remembers a {@link RippleEffect}; a new one is created when the bounded flag or the radius changes.
     */
    public static final RippleEffect rememberRippleEffect(float radius, Composer composer, int changedFlags, int defaultFlags) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startGroup(1635163520);
        boolean bounded;
        // Bit value 1 of defaultFlags makes the ripple bounded and bit value 2 replaces the radius
        // with NaN; e.g. defaultFlags 3 gives bounded with a NaN radius, 0 gives unbounded with
        // the given radius.
        if ((defaultFlags & 1) != 0) {
            bounded = true;
        } else {
            bounded = false;
        }

        if (((defaultFlags & 2) != 0)) {
            radius = Float.NaN;
        }

        long color = Color.UNSET;
        // The color state is remembered once and passed to every effect created here.
        State colorState = States.remember((new Color(color)), composerImpl);
        Boolean boundedKey = bounded;
        Dp radiusKey = new Dp(radius);
        composerImpl.startGroup(511388516);

        // Uses | rather than || so changed() is called for both keys on every pass.
        boolean keysChanged = composerImpl.changed(boundedKey) | composerImpl.changed(radiusKey);
        Object remembered = composerImpl.rememberedValue();
        // A new effect is created on first composition, when the slot still holds
        // EmptySlot.INSTANCE, or when either key changed.
        if ((keysChanged) || remembered == EmptySlot.INSTANCE) {
            remembered = new RippleEffect(bounded, radius, colorState);
            composerImpl.updateRememberedValue(remembered);
        }

        // Closes the inner remember group and then the outer group, in reverse order of opening.
        composerImpl.endGroup(false);
        RippleEffect rippleEffect = (RippleEffect)remembered;
        composerImpl.endGroup(false);
        return rippleEffect;
    }

    static {
        TweenSpec spec = new TweenSpec(15, Easings.DEFAULT, 2);
        DEFAULT_SPEC = spec;
    }
}
