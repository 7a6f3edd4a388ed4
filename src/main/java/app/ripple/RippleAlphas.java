package app.ripple;

import app.runtime.CompositionLocal;

/**
 * Shared ripple constants: the preset alpha values and a local built from {@link RippleConfigDefaults}.
 */
public abstract class RippleAlphas
{
	public static final CompositionLocal DEFAULT_ANIMATION;

	public static final RippleAlpha RIPPLE_ALPHA_HIGH;
	public static final RippleAlpha RIPPLE_ALPHA_LOW;
	public static final RippleAlpha RIPPLE_ALPHA_LOW_PRESSED;

	static {
		// Argument order is dragged, focused, hovered, pressed.
		RIPPLE_ALPHA_HIGH = new RippleAlpha(0.16f, 0.24f, 0.08f, 0.24f);
		RIPPLE_ALPHA_LOW = new RippleAlpha(0.08f, 0.12f, 0.04f, 0.12f);
		// Same as RIPPLE_ALPHA_LOW except that pressedAlpha is 0.1 instead of 0.12.
		RIPPLE_ALPHA_LOW_PRESSED = new RippleAlpha(0.08f, 0.12f, 0.04f, 0.1f);
		DEFAULT_ANIMATION = new CompositionLocal(RippleConfigDefaults.FACTORY);
	}
}
