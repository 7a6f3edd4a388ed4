package med.inpulse.signal_processing.exceptions;

/**
 * Thrown when native code fails to allocate an object.
 */
public class NativeMemoryException extends Exception
{
	public NativeMemoryException(String message)
	{
		super(message);
	}
}
