/*
 * Declares a store mapping a name to several string values, with single and bulk puts, clearing,
 * entry listing and an emptiness check.
 */
package app.coroutine;

import java.util.Set;

public interface MultiValueStore
{
	public abstract void putAll(String name, Iterable values);

	public abstract void put(String name, String value);

	public abstract void clear();

	public abstract Set entries();

	public abstract boolean isEmpty();
}
