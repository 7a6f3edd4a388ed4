/*
 * Declares an empty abstract class with no members, so it cannot be instantiated directly.
 */
package vet.inpulse.core.client.persistence;

public abstract class Persistence {
}
