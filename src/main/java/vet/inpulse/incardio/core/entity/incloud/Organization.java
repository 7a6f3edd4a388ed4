/*
 * An InCloudSystem organization that also carries a didactic flag, exposed to Gson and fixed at
 * construction.
 */
package vet.inpulse.incardio.core.entity.incloud;

import com.google.gson.annotations.Expose;

import java.util.UUID;

public class Organization extends InCloudSystem {
    @Expose
    private boolean is_didactic;

    public Organization(UUID id, String name, boolean is_didactic) {
        super(id, name);
        this.is_didactic = is_didactic;
    }

    public boolean is_didactic() {
        return is_didactic;
    }
}
