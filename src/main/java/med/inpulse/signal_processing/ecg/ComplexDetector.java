/*
 * Wraps a native ECG complex detector configured with a species and a sampling rate. Callers can
 * calibrate it with a sample interval, then detect complexes in a sample array, get one averaged
 * complex, or get the averaged signal itself. Each call checks its arguments in Java before
 * handing the arrays to native code. Requested markers are packed into an int bit mask. Native
 * list and complex handles are wrapped in LinkedList and Complex, and null is returned when native
 * code gives 0.
 */
package med.inpulse.signal_processing.ecg;

import java.util.ArrayList;

import med.inpulse.signal_processing.data_structures.LinkedList;
import med.inpulse.signal_processing.exceptions.InvalidInputException;
import med.inpulse.signal_processing.exceptions.NativeMemoryException;
import med.inpulse.signal_processing.jni.JNIObject;

public class ComplexDetector extends JNIObject
{
	private native void _calibrate(long d, float[] itv);
	
	/**
	 * The throws clause lets native code raise NativeMemoryException directly.
	 */
	private native long _detect(long d, float[] itv, int markers, long calibration_idx)
	    throws NativeMemoryException;
	
	private native long _detect_average(long d, float[] itv, float[] avg, int markers,
	                                    long calibration_idx)
	    throws NativeMemoryException;
	
	private native void _free(long d);
	
	private native float[] _get_signal_average(long d, float[] itv, float[] avg,
	                                           long calibration_idx)
	    throws NativeMemoryException;
	
	private native long _init(int species, int sampling_rate);
	
	public ComplexDetector(Species species, int sampling_rate) throws NativeMemoryException
	{
		// Zero and negative rates are rejected before any native allocation.
		if (sampling_rate <= 0)
		{
			throw new IllegalArgumentException("Sampling rate must be greater than zero.");
		}
		reference = _init(species.getValue(), sampling_rate);
		if (reference == 0)
		{
			throw new NativeMemoryException("Failed to initialize detector.");
		}
	}
	
	public ComplexDetector(long reference)
	{
		super(reference);
	}
	
	public void calibrate(float[] calibration_interval)
	    throws NativeMemoryException
	{
		// A null array throws NullPointerException here, before native code is reached.
		if (calibration_interval.length == 0)
		{
			throw new InvalidInputException("Interval must not be empty.");
		}
		_calibrate(reference, calibration_interval);
	}
	
	public LinkedList<Complex> detect(float[] samples, ArrayList<MarkerType> markers,
	                                  long calibration_relative_idx)
	    throws NativeMemoryException
	{
		if (calibration_relative_idx < 0)
		{
			throw new IllegalArgumentException("Calibration realtive index cannot be negative.");
		}
		
		if (samples.length == 0)
		{
			throw new InvalidInputException("Interval must not be empty.");
		}
		
		int markers_int = 0;
		for (MarkerType type : markers)
		{
			// Each MarkerType sets the bit at its value; for example, values 0 and 2 give mask
			// 0b101 = 5. Java masks int shift counts to five bits, so a value of 32 or more wraps
			// around.
			markers_int |= 1 << type.getValue();
		}
		
		long list_ref = _detect(reference, samples, markers_int,
		                        calibration_relative_idx);
		LinkedList<Complex> list = null;
		if (list_ref != 0)
		{
			// Elements are wrapped as Complex through its (long) constructor.
			list = new LinkedList<Complex>(list_ref, Complex.class);
		}
		return list;
	}
	
	public Complex detectAverage(float[] calibration_interval,
	                             float[] samples, ArrayList<MarkerType> markers,
	                             long calibration_relative_idx)
	    throws NativeMemoryException
	{
		if (calibration_relative_idx < 0)
		{
			throw new IllegalArgumentException("Calibration realtive index cannot be negative.");
		}
		
		if (calibration_interval.length == 0 || samples.length == 0)
		{
			throw new InvalidInputException("Interval must not be empty.");
		}
		
		int markers_int = 0;
		for (MarkerType type : markers)
		{
			markers_int |= 1 << type.getValue();
		}
		
		// calibration_interval is passed as the native itv parameter and samples as avg.
		long c_ref =
		    _detect_average(reference, calibration_interval, samples,
		                    markers_int, calibration_relative_idx);
		Complex result = null;
		if (c_ref != 0)
		{
			result = new Complex(c_ref);
		}
		return result;
	}
	
	@Override
	public void free()
	{
		// The guard means a second call to free makes no further native call.
		if (reference != 0)
		{
			_free(reference);
			reference = 0;
		}
	}
	
	public float[] getSignalAverage(float[] calibration_interval,
	                                float[] samples, long calibration_relative_idx)
	    throws NativeMemoryException
	{
		if (calibration_relative_idx < 0)
		{
			throw new IllegalArgumentException("Calibration realtive index cannot be negative.");
		}
		
		// Only the calibration interval is checked here; an empty samples array is passed on to
		// native code.
		if (calibration_interval.length == 0)
		{
			throw new InvalidInputException("Interval must have size greater than zero.");
		}
		
		return _get_signal_average(reference, calibration_interval, samples,
		                           calibration_relative_idx);
	}
}
