/*
 * Wraps a native linked list, held by its handle in reference, whose elements are native objects
 * passed in and out as JNIObject handles. Each element handle returned by native code is wrapped
 * by reflectively calling the element class's constructor that takes a long, so T must declare a
 * public (long) constructor. A zero reference means there is no list: operations then do nothing
 * or return 0 or null. The inner Iterator walks the same native list and needs this list's handle
 * for its done check.
 */
package med.inpulse.signal_processing.data_structures;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import med.inpulse.signal_processing.exceptions.NativeMemoryException;
import med.inpulse.signal_processing.jni.JNIObject;

public class LinkedList<T extends JNIObject> extends JNIObject
{
	public class Iterator extends JNIObject
	{
		public Iterator() throws NativeMemoryException
		{
			// When the list handle is 0, the iterator gets reference 0 and reports done
			// immediately.
			if (LinkedList.this.getReference() != 0)
			{
				reference = _first(LinkedList.this.getReference());
				if (reference == 0)
				{
					throw new NativeMemoryException("Failed to initialize iterator.");
				}
			}
			else
			{
				reference = 0;
			}
		}
		
		private native int _done(long i, long l);
		
		private native long _first(long l);
		
		private native void _free(long i);
		
		private native void _next(long i);
		
		private native long _position(long i);
		
		private native long _value(long i);
		
		public boolean done()
		{
			if (reference == 0)
			{
				return true;
			}
			// A native result of 1 means done; any other value means not done.
			return _done(LinkedList.this.getReference(), reference) == 1;
		}
		
		public void free()
		{
			_free(reference);
			// Zeroed so that later calls see a finished iterator instead of using a released
			// handle.
			reference = 0;
		}
		
		public void next()
		{
			if (reference != 0)
			{
				_next(reference);
			}
		}
		
		public long position()
		{
			if (reference != 0)
			{
				return _position(reference);
			}
			return 0;
		}
		
		public T value()
		{
			if (reference != 0)
			{
				long vRef = _value(reference);
				if (vRef != 0)
				{
					return LinkedList.this.getElementObject(vRef);
				}
			}
			return null;
		}
	}
	
	private native int _add(long l, long e);
	
	private native void _free(long l);
	
	private native long _get(long l, long i);
	
	private native long _init();
	
	private native long _length(long l);
	
	private native long _remove_at(long l, long i);
	
	private native long _remove_first(long l);
	
	private native long _remove_last(long l);
	
	private native int _set(long l, long i, long e_ref);
	
	/**
	 * The public constructor of T that takes a primitive long. It is looked up once per list and
	 * used by getElementObject.
	 */
	private Constructor<T> element_constructor;
	
	@SuppressWarnings("unchecked")
	public LinkedList(Class<T> elem_class) throws NativeMemoryException
	{
		// A result of 0 means the native allocation failed.
		reference = _init();
		if (reference == 0)
		{
			throw new NativeMemoryException("Failed to initialize list.");
		}
		try
		{
			// Long.TYPE is the primitive long, so a constructor that takes a boxed Long does not
			// match.
			element_constructor = elem_class.getConstructor(Long.TYPE);
		}
		catch (NoSuchMethodException e)
		{
			throw new IllegalArgumentException("Requested element class not suported.");
		}
		catch (SecurityException e)
		{
			throw new IllegalArgumentException("Requested element class not suported.");
		}
	}
	
	/**
	 * Adopts an existing native list handle, such as one returned by ComplexDetector.detect; the
	 * handle is not checked for zero.
	 */
	public LinkedList(long ll_ref, Class<T> elem_class)
	{
		super(ll_ref);
		try
		{
			element_constructor = elem_class.getConstructor(Long.TYPE);
		}
		catch (NoSuchMethodException e)
		{
			throw new IllegalArgumentException("Requested element class not suported.");
		}
		catch (SecurityException e)
		{
			throw new IllegalArgumentException("Requested element class not suported.");
		}
	}
	
	public void add(T elem) throws NativeMemoryException
	{
		if (reference != 0)
		{
			// The list stores the element's handle. A result of -2 means the native side could not
			// allocate a node; other results are not checked, and a null elem throws
			// NullPointerException.
			int result = _add(reference, elem.getReference());
			if (result == -2)
			{
				throw new NativeMemoryException("Failed to allocate memory for new element.");
			}
		}
	}
	
	public void clear()
	{
		// Reads the length once, then removes and frees the head on each pass, so every element
		// wrapper's free is called.
		for (long i = lenth(); i > 0; --i)
		{
			removeFirst().free();
		}
	}
	
	private T getElementObject(long e_ref)
	{
		try
		{
			// Boxing e_ref to Long lets reflection pass it to the long parameter. Any reflective
			// failure prints a stack trace and yields null.
			return element_constructor.newInstance(e_ref);
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public LinkedList<T>.Iterator first() throws NativeMemoryException
	{
		return new Iterator();
	}
	
	public void free()
	{
		// Call clear first to free the elements through their wrappers. Zeroing reference makes
		// later calls return 0 or null, or do nothing.
		_free(reference);
		reference = 0;
	}
	
	public T get(long index)
	{
		T elem = null;
		if (reference != 0)
		{
			long e_ref = _get(reference, index);
			// A 0 handle from native code is treated as an out-of-range index.
			if (e_ref == 0)
			{
				throw new IndexOutOfBoundsException("Index " + index + " is out of bounds.");
			}
			elem = getElementObject(e_ref);
		}
		return elem;
	}
	
	public long lenth()
	{
		if (reference != 0)
		{
			return _length(reference);
		}
		return 0;
	}
	
	public T remove(long index)
	{
		T result = null;
		if (reference != 0)
		{
			long elem_ref = _remove_at(reference, index);
			if (elem_ref == 0)
			{
				throw new IndexOutOfBoundsException("Index " + index + " is out of bounds.");
			}
			result = getElementObject(elem_ref);
		}
		return result;
	}
	
	public T removeFirst()
	{
		T result = null;
		if (reference != 0)
		{
			long elem_ref = _remove_first(reference);
			// An empty list gives 0 here, so this returns null instead of throwing.
			if (elem_ref != 0)
			{
				result = getElementObject(elem_ref);
			}
		}
		return result;
	}
	
	public T removeLast()
	{
		T result = null;
		if (reference != 0)
		{
			long elem_ref = _remove_last(reference);
			if (elem_ref != 0)
			{
				result = getElementObject(elem_ref);
			}
		}
		return result;
	}
	
	public void set(long index, T elem) throws NativeMemoryException
	{
		if (reference != 0)
		{
			int result = _set(reference, index, elem.getReference());
			// -6 marks an index out of range and -2 an allocation failure; other codes are not
			// checked.
			if (result == -6)
			{
				throw new IndexOutOfBoundsException("Index " + index + " is out of bounds.");
			}
			else if (result == -2)
			{
				throw new NativeMemoryException("Failed to allocate memory for new element.");
			}
		}
	}
}
