/*
 * Contract for types that build a search-text predicate over T.
 */
package vet.inpulse.incardio.core.entity;

import java.util.function.Predicate;

public interface StringFilterable<T> {
    Predicate<T> getPredicate(final String search);
}
