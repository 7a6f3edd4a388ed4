/*
 * Loads the native sigproc library for the current platform. On Android it loads the library by
 * name. On Linux and on other systems it copies the platform-specific library file from the
 * classpath into a temporary file and loads it by absolute path. Copy or link failures on those
 * two paths are wrapped in NativeLoadingException.
 */
package med.inpulse.signal_processing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import med.inpulse.signal_processing.exceptions.NativeLoadingException;

public class SignalProcessing
{
	private static File extractNativeLib(String libName) throws IOException
	{
		OutputStream output = null;
		InputStream input = null;
		try
		{
			// Splits libName at its last dot into a prefix and a suffix; for example,
			// libsigproc.so gives a temp file such as libsigproc123.so. A name without a dot
			// throws StringIndexOutOfBoundsException.
			File file = File.createTempFile(libName.substring(0, libName.lastIndexOf(".")),
			    "." + libName.substring(libName.lastIndexOf(".") + 1, libName.length()));
			// The temp file is removed when the JVM exits, after the library has already been
			// loaded from it.
			file.deleteOnExit();
			
			output = new FileOutputStream(file);
			
			// Because libName has no leading slash, the resource is resolved relative to this
			// class's package.
			input = SignalProcessing.class.getResourceAsStream(libName);
			
			if (input == null)
			{
				throw new IOException("Could not find native resource " + libName);
			}
			
			byte[] buffer = new byte[1024];
			int readBytes;
			while ((readBytes = input.read(buffer)) > 0)
			{
				output.write(buffer, 0, readBytes);
			}
			
			// The stream is closed again in finally, which Closeable allows with no effect.
			input.close();
			
			return file;
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
			}
			finally
			{
				if (output != null)
				{
					output.close();
				}
			}
		}
	}
	
	public static void load() throws NativeLoadingException
	{
		String vendor = System.getProperty("java.vendor.url", "");
		// Detects Android through java.vendor.url. The property defaults to empty, so the check is
		// false elsewhere.
		boolean android = vendor.contains("android");
		boolean linux = System.getProperty("os.name").contains("nux");
		
		if (android)
		{
			// Loads from the app's packaged native libraries by name. A failure here surfaces as
			// UnsatisfiedLinkError, not as NativeLoadingException.
			System.loadLibrary("sigproc");
		}
		else if (linux)
		{
			String libName = System.mapLibraryName("sigproc");
			try
			{
				File lib = extractNativeLib(libName);
				System.load(lib.getAbsolutePath());
			}
			catch (IOException e)
			{
				throw new NativeLoadingException("Error loading native library.", e);
			}
			catch (UnsatisfiedLinkError e)
			{
				throw new NativeLoadingException("Error loading native library.", e);
			}
		}
		else
		{
			// Picks sigproc64 or sigproc32 from the JVM data model; for example, "64" maps to
			// sigproc64.dll on Windows.
			boolean x64 = System.getProperty("sun.arch.data.model").contains("64");
			String libName = System.mapLibraryName(x64 ? "sigproc64" : "sigproc32");
			try
			{
				File lib = extractNativeLib(libName);
				System.load(lib.getAbsolutePath());
			}
			catch (IOException e)
			{
				throw new NativeLoadingException("Error loading native library.", e);
			}
			catch (UnsatisfiedLinkError e)
			{
				throw new NativeLoadingException("Error loading native library.", e);
			}
		}
	}
}
