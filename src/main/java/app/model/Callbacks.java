/*
 * Bundles three Kotlin function objects, a one-argument start callback, a one-argument end
 * callback and a four-argument draw callback, into one immutable holder.
 */
package app.model;

import app.lambda.ComposableLambda;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class Callbacks {
  public final Function1 onStart;
  public final Function1 onEnd;
  public final Function4 onDraw;

  public Callbacks(StartCallback onStart, Function1 onEnd, ComposableLambda onDraw) {
    this.onStart = onStart;
    this.onEnd = onEnd;
    this.onDraw = onDraw;
  }
}
