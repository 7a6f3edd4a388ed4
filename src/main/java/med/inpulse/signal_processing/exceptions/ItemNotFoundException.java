package med.inpulse.signal_processing.exceptions;

/**
 * Thrown when a requested native item, such as a marker of a complex, is absent.
 */
public class ItemNotFoundException extends RuntimeException
{
	public ItemNotFoundException(String message)
	{
		super(message);
	}
}
