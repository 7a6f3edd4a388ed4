package med.inpulse.signal_processing.ecg;

/**
 * Points of a QRS complex. The value is the native code and the bit of the detection mask, and
 * equals the declaration index (Marker.getType indexes values() with it).
 */
public enum MarkerType
{
	Q(0), R(1), S(2);
	
	private final int value;
	
	MarkerType(int value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		return value;
	}
}
