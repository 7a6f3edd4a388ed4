/*
 * A coroutine context element that serves as a coroutine exception handler; its handleException
 * body is empty, so exceptions handed to it are neither logged nor rethrown here.
 */
package app.coroutine;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CoroutineErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler
{

	@Override
	public final void handleException(final CoroutineContext coroutineContext, final Throwable e) {
	}

	public CoroutineErrorHandler(final CoroutineContext.Key key) {
		super(key);
	}
}
