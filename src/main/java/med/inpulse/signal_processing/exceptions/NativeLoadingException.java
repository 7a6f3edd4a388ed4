package med.inpulse.signal_processing.exceptions;

/**
 * Thrown when the native library cannot be extracted or linked.
 */
public class NativeLoadingException extends Exception
{
	public NativeLoadingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
