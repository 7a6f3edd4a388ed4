/*
 * Immutable record of one synchronization event: the entity type and id, the action, a count out
 * of a total, and any error. Builder gathers the values through chained setters, and build checks
 * the required ones before creating the record; the builder keeps its values, so it can build
 * further elements after more setter calls.
 */
package vet.inpulse.incardio.core.incloud;

public class SynchronizationElement {
  public final EntityType entityType;
  public final String action;
  public final String entityID;
  /**
   * count and totalEntities default to 0 and error to null when the builder never sets them; no
   * check relates count to total.
   */
  public final int count;
  public final int totalEntities;
  public final Throwable error;
  private SynchronizationElement(EntityType type, String action, String id,
                                 int count,
                                 int total,Throwable error) {
    this.entityType = type;
    this.action = action;
    this.entityID = id;
    this.count = count;
    this.totalEntities = total;
    this.error = error;
  }

  @Override
  public String toString() {
    return "SynchronizationElement{" +
        "entityType=" + entityType +
        ", action='" + action + '\'' +
        ", entityID='" + entityID + '\'' +
        ", count=" + count +
        ", totalEntities=" + totalEntities +
        ", error=" + error +
        '}';
  }
  /**
   * Mutable and unsynchronized; each setter stores its value and returns the same builder for
   * chaining.
   */
  public static class Builder {
    private EntityType type;
    private String action;
    private String id;
    private int count = 0;
    private int total = 0;
    private Throwable error = null;
    public Builder() {
    }
    public SynchronizationElement build() {
      // type, id and action are required; a missing one throws IllegalStateException, e.g. a
      // builder given only type and id fails because action is null.
      if (type == null || id == null || action == null) throw new IllegalStateException("type, action and id must not be null");
      return new SynchronizationElement(type, action, id, count, total,error);
    }

    public Builder count(int count) {
      this.count = count;
      return this;
    }

    public Builder error(Throwable error){
      this.error = error;
      return this;
    }

    public Builder id(String id) {
      this.id = id;
      return this;
    }

    public Builder syncAction(String action) {
      this.action = action;
      return this;
    }

    public Builder total(int total) {
      this.total = total;
      return this;
    }
    public Builder type(EntityType type) {
      this.type = type;
      return this;
    }

  }
}
