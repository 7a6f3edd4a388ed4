package vet.inpulse.incardio.core.entity.incloud;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * A system of the cloud a session works in: an Organization or a TelemedicineCenter.
 */
public abstract class InCloudSystem {
    @Expose
    @SerializedName("uuid")
    protected UUID id;
    @Expose
    protected String name;

    public InCloudSystem(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
