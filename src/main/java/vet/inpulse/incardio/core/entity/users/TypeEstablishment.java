/*
 * Defines three establishment kinds, with no fields or behaviour beyond their constant names.
 */
package vet.inpulse.incardio.core.entity.users;

public enum TypeEstablishment {
    CLINIC,
    HOSPITAL,
    ORGANIZATION
}
