/*
 * A RippleDrawable built with a fixed color state list and, only when bounded, a ColorDrawable
 * mask layer. For unbounded ripples getDirtyBounds sets the projected flag around the superclass
 * call, and isProjected reports that flag.
 */
package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;

import java.lang.reflect.Method;

import app.graphics.Color;

public final class BoundedRippleDrawable extends RippleDrawable {
    public static boolean reflectionReady;
    public static Method reflectMethod;
    public final boolean bounded;
    public Color color;
    public Integer radius;
    /**
     * True only during the superclass getDirtyBounds call of an unbounded ripple; false at all
     * other times.
     */
    public boolean projected;

    public BoundedRippleDrawable(boolean bounded) {
        super(ColorStateList.valueOf(-16777216), null, bounded ? new ColorDrawable(-1) : null);
        this.bounded = bounded;
    }

    // Unbounded ripples report themselves as projected only while the dirty bounds are computed.
    @Override
    public final Rect getDirtyBounds() {
        if (!this.bounded) {
            this.projected = true;
        }

        // The superclass computes the bounds while isProjected may read true.
        Rect dirtyBounds = super.getDirtyBounds();
        this.projected = false;
        return dirtyBounds;
    }

    @Override
    public final boolean isProjected() {
        return this.projected;
    }
}
