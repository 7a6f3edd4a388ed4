package med.inpulse.signal_processing.ecg;

/**
 * Species a detector is tuned for; the native code takes the value and derives the shortest
 * interval between complexes from the species' maximum heart rate.
 */
public enum Species
{
	DOG(0), CAT(1), HORSE(2);
	
	private final int value;
	
	Species(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return value;
	}
}
