package app.coroutine;

import io.ktor.utils.io.K;

import kotlinx.coroutines.CoroutineScope;

public interface ValueTransformer
{
	/**
	 * Runs within the given coroutine scope and returns the transformed value.
	 */
	public abstract K transform(CoroutineScope coroutineScope, K k);
}
