/*
 * An InCloudSystem with no extra state whose string form is just its name.
 */
package vet.inpulse.incardio.core.entity.incloud;

import java.util.UUID;

public class TelemedicineCenter extends InCloudSystem {
    public TelemedicineCenter(UUID id, String name) {
        super(id, name);
    }

    @Override
    public String toString() {
        return name;
    }
}
