/*
 * Pairs a StateOwner with an enabled flag that every constructor sets to true.
 */
package app.model;

public final class OwnedFlag {

  public final StateOwner owner;
  public final boolean enabled;

  public OwnedFlag(StateOwner owner) {
    this.owner = owner;
    this.enabled = true;
  }
}
