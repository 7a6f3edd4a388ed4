/*
 * Immutable pair of a StateOwner and an int index.
 */
package app.model;

public final class IndexedOwner {
  public final StateOwner owner;
  public final int index;

  public IndexedOwner(StateOwner owner, int index) {
    this.owner = owner;
    this.index = index;
  }

}
