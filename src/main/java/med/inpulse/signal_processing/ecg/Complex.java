/*
 * Wraps a native complex that holds markers keyed by MarkerType, each pointing at a sample index.
 * Native status codes become Java exceptions: -3 for a missing marker, -7 for a bad sample index,
 * and -2 for an allocation failure. A zero reference, as after free, makes getMarker return null
 * and the other methods do nothing.
 */
package med.inpulse.signal_processing.ecg;

import med.inpulse.signal_processing.exceptions.ItemNotFoundException;
import med.inpulse.signal_processing.exceptions.NativeMemoryException;
import med.inpulse.signal_processing.jni.JNIObject;

public class Complex extends JNIObject
{
	private native void _free(long c);
	
	private native long _get_marker(long c, int type);
	
	private native long _init(int order);
	
	private native int _remove_marker(long c, int type);
	
	private native int _set_marker(long c, int type, long idx);
	
	public Complex(int order) throws NativeMemoryException
	{
		if (order < 0)
		{
			throw new IllegalArgumentException("Order cannot be negative.");
		}
		
		reference = _init(order);
		if (reference == 0)
		{
			throw new NativeMemoryException("Failed to initialize complex.");
		}
	}
	
	/**
	 * Wraps a handle produced by native code, as ComplexDetector.detectAverage and LinkedList
	 * element access do.
	 */
	public Complex(long reference)
	{
		super(reference);
	}
	
	@Override
	public void free()
	{
		_free(reference);
		reference = 0;
	}
	
	public Marker getMarker(MarkerType type)
	{
		Marker marker = null;
		if (reference != 0)
		{
			// A missing marker throws ItemNotFoundException instead of returning null. The
			// returned Marker wraps the native handle directly.
			long m_ref = _get_marker(reference, type.getValue());
			if (m_ref == 0)
			{
				throw new ItemNotFoundException("The marker " + type.toString() + " was not found.");
			}
			marker = new Marker(m_ref);
		}
		
		return marker;
	}
	
	public void removeMarker(MarkerType type)
	{
		if (reference != 0)
		{
			int result = _remove_marker(reference, type.getValue());
			if (result == -3)
			{
				throw new ItemNotFoundException("The marker " + type.toString() + " was not found.");
			}
		}
	}
	
	public void setMarker(MarkerType type, long index) throws NativeMemoryException
	{
		if (reference != 0)
		{
			int result = _set_marker(reference, type.getValue(), index);
			if (result == -7)
			{
				throw new IllegalArgumentException("Invalid sample index.");
			}
			else if (result == -2)
			{
				throw new NativeMemoryException("Failed to allocate memory.");
			}
		}
	}
}
