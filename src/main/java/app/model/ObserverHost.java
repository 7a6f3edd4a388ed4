/*
 * Runs the given function with this host as soon as it is constructed.
 */
package app.model;

import app.compose.internal.Registry;

import kotlin.jvm.functions.Function1;

public final class ObserverHost implements HostScope {
  public ObserverHost(Function1 func) {
    func.invoke(this);
  }

  /**
   * Field initializers run before the constructor body, so the registry already exists when func
   * receives this.
   */
  public final Registry registry = new Registry(0);
}
