/*
 * Contract for any object that exposes a UUID identity through getId().
 */
package vet.inpulse.incardio.core.entity;

import java.util.UUID;

public interface Identifiable {
    UUID getId();
}
