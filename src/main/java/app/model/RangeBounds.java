/*
 * Mutable holder of start and end int states, both null until assigned.
 */
package app.model;

import app.runtime.MutableIntState;

public final class RangeBounds implements Bounds {
  public MutableIntState startHandler;
  public MutableIntState endHandler;
}
