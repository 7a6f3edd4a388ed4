/*
 * Shared base for entities with a UUID identity, a last-modified Calendar and a soft-delete flag.
 * Gson exposes the id as "uuid" and the modification time as "timestamp". Equality and hashing
 * both go through getId(), so two entities with the same id match in collections.
 */
package vet.inpulse.incardio.core.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.UUID;

public abstract class BaseEntity implements Identifiable {
    @SerializedName(value = "uuid")
    @Expose
    protected UUID id;
    @SerializedName(value = "timestamp")
    @Expose
    protected Calendar lastModified;
    @Expose
    protected boolean deleted = false;

    /**
     * Any two BaseEntity instances, of whatever subclass, are equal when their ids are equal; the
     * receiver's id must be set.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof BaseEntity)
            return this.getId().equals(((BaseEntity) o).getId());
        else
            return super.equals(o);
    }

    /**
     * Uses identity hashing while the id is null.
     */
    @Override
    public int hashCode() {
        UUID id = getId();
        return id != null ? id.hashCode() : super.hashCode();
    }

    @Override
    public UUID getId() {
        return id;
    }

    public Calendar getLastModified() {
        return lastModified;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public void setLastModified(Calendar lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * Converts a SQL timestamp into a new Calendar in the default time zone with the same epoch
     * millis; a null timestamp clears the field.
     */
    public void setLastModified(Timestamp lastModified) {
        if (lastModified != null)
            try {
                this.lastModified = Calendar.getInstance();
                this.lastModified.setTimeInMillis(lastModified.getTime());
            } catch (NullPointerException e) {
                this.lastModified = null;
            }
        else
            this.lastModified = null;
    }
}
