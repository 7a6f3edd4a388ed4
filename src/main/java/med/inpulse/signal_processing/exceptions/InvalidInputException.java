package med.inpulse.signal_processing.exceptions;

/**
 * Thrown when input, such as an empty interval, cannot be processed.
 */
public class InvalidInputException extends RuntimeException
{
	public InvalidInputException(String message)
	{
		super(message);
	}
}
