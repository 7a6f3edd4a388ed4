/*
 * Wraps a native marker that records a marker type and a sample index.
 */
package med.inpulse.signal_processing.ecg;

import med.inpulse.signal_processing.exceptions.NativeMemoryException;
import med.inpulse.signal_processing.jni.JNIObject;

public class Marker extends JNIObject
{
	private native void _free(long m);
	
	private native long _get_sample_index(long m);
	
	private native int _get_type(long m);
	
	private native long _init(int type, long sample);
	
	public Marker(MarkerType type, long sample_index) throws NativeMemoryException
	{
		if (sample_index < 0)
		{
			throw new IllegalArgumentException("Sample index cannot be negative.");
		}
		// The enum's value is stored natively and is read back by getType.
		reference = _init(type.getValue(), sample_index);
		if (reference == 0)
		{
			throw new NativeMemoryException("Failed to initialize marker.");
		}
	}
	
	public Marker(long reference)
	{
		super(reference);
	}
	
	@Override
	public void free()
	{
		_free(reference);
		reference = 0;
	}
	
	public long getSampleIndex()
	{
		// A freed marker reports index 0, which cannot be told apart from a real index 0.
		if (reference == 0)
		{
			return 0;
		}
		
		return _get_sample_index(reference);
	}
	
	public MarkerType getType()
	{
		if (reference == 0)
		{
			return null;
		}
		
		// Uses the native type int as an index into MarkerType.values(), so getValue must equal
		// each constant's ordinal. An out-of-range value throws ArrayIndexOutOfBoundsException.
		return MarkerType.values()[_get_type(reference)];
	}
}
