package med.inpulse.signal_processing.jni;

/**
 * Java handle of a native object: reference is its native address, 0 when freed or never
 * allocated.
 */
public abstract class JNIObject
{
	protected long reference;
	
	public JNIObject()
	{
		reference = 0;
	}
	
	public JNIObject(long reference)
	{
		this.reference = reference;
	}
	
	public long getReference()
	{
		return reference;
	}
	
	/**
	 * Releases the native object.
	 */
	public abstract void free();
}
