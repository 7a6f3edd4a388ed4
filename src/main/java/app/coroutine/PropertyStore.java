/*
 * Declares lookups over keyed values where a key may hold several values: one or all values per
 * key, key and entry sets, a loaded flag and listener registration.
 */
package app.coroutine;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function2;

public interface PropertyStore
{
	public abstract void addListener(Function2 listener);

	public abstract boolean isLoaded();

	public abstract List getAll(String key);

	public abstract boolean contains(String key);

	public abstract Set entries();

	public abstract String get(String key);

	public abstract boolean isEmpty();

	public abstract Set names();
}
