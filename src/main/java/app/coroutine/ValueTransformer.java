/*
 * Declares a transform that takes a byte read channel within a coroutine scope and returns a byte
 * read channel.
 */
package app.coroutine;

import io.ktor.utils.io.ByteReadChannel;

import kotlinx.coroutines.CoroutineScope;

public interface ValueTransformer
{
	public abstract ByteReadChannel transform(CoroutineScope coroutineScope, ByteReadChannel channel);
}
