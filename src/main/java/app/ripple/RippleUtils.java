/*
 * Computes a ripple radius as half of Offsets.distance applied to e_2.d of the size's width and
 * height, adding DEFAULT_RADIUS converted by the density only when bounded.
 */
package app.ripple;

import app.geometry.Offsets;
import app.geometry.Sizes;
import app.unit.Density;

public abstract class RippleUtils {
   public static final float DEFAULT_RADIUS = (float)10;

   public static final float calculateRadius(Density density, boolean bounded, long size) {
      float radius = Offsets.distance(com.bumptech.glide.e_2.d(Sizes.width(size), Sizes.height(size))) / 2.0F;
      // Unbounded ripples get no extra DEFAULT_RADIUS.
      return bounded ? radius + density.toPx(DEFAULT_RADIUS) : radius;
   }
}
