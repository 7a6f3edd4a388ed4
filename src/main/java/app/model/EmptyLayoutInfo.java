/*
 * Measure result for an empty layout: width and height are 0, placing children does nothing, and
 * the alignment-line map is empty.
 */
package app.model;

import app.layout.measure.MeasureResult;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class EmptyLayoutInfo implements MeasureResult {
  @Override
  public final void placeChildren() {
  }

  @Override
  public final int getWidth() {

    return 0;
  }

  @Override
  public final int getHeight() {

    return 0;
  }

  @Override
  public final Map getAlignmentLines() {
    return alignmentLines;
  }

  /**
   * Created once per instance from Kotlin's shared empty map, and returned as is by
   * getAlignmentLines.
   */
  public final Map alignmentLines = MapsKt.emptyMap();
}
