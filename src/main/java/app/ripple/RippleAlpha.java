/*
 * Immutable value of four alpha fractions. equals compares each field with float ==; hashCode
 * combines the float bit patterns with multiplier 31; toString prints every field by name.
 */
package app.ripple;

/**
 * Alpha values of a ripple for its dragged, focused, hovered and pressed states.
 */
public final class RippleAlpha {
   public final float draggedAlpha;
   public final float focusedAlpha;
   public final float hoveredAlpha;
   public final float pressedAlpha;

   public RippleAlpha(float draggedAlpha, float focusedAlpha, float hoveredAlpha, float pressedAlpha) {
      this.draggedAlpha = draggedAlpha;
      this.focusedAlpha = focusedAlpha;
      this.hoveredAlpha = hoveredAlpha;
      this.pressedAlpha = pressedAlpha;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof RippleAlpha)) return false;
      RippleAlpha other = (RippleAlpha) o;
      return this.draggedAlpha == other.draggedAlpha
              && this.focusedAlpha == other.focusedAlpha
              && this.hoveredAlpha == other.hoveredAlpha
              && this.pressedAlpha == other.pressedAlpha;
   }

   @Override
   public final int hashCode() {
      // Starts from the dragged alpha bits times 31, passes the focused and hovered alphas in turn
      // with the running result and 31 to a_2.r, then adds the pressed alpha bits last.
      int result = Float.floatToIntBits(this.draggedAlpha) * 31;
      result = kotlin.collections.unsigned.a_2.r(this.focusedAlpha, result, 31);
      result = kotlin.collections.unsigned.a_2.r(this.hoveredAlpha, result, 31);
      return Float.floatToIntBits(this.pressedAlpha) + result;
   }

   @Override
   public final String toString() {
      StringBuilder sb = new StringBuilder("RippleAlpha(draggedAlpha=");
      sb.append(this.draggedAlpha);
      sb.append(", focusedAlpha=");
      sb.append(this.focusedAlpha);
      sb.append(", hoveredAlpha=");
      sb.append(this.hoveredAlpha);
      sb.append(", pressedAlpha=");
      // a_2.A receives the builder, the pressed alpha and ')' and its result is returned as the
      // string.
      return kotlin.collections.unsigned.a_2.A(sb, this.pressedAlpha, ')');
   }
}
