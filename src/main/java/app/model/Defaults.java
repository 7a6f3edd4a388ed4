/*
 * Holds shared constants: a default weight of 1.0 and a default list layout filled with null, zero
 * and false values, an EmptyLayoutInfo and an empty list.
 */
package app.model;

import kotlin.collections.CollectionsKt;

public abstract class Defaults {
  public static final float DEFAULT_WEIGHT = 1.0f;
  public static final ListLayoutInfo DEFAULT_PARAMS = new ListLayoutInfo(null, 0, false, 0f, new EmptyLayoutInfo(), 0f, false, CollectionsKt.emptyList(), 0, 0, 0);
}
