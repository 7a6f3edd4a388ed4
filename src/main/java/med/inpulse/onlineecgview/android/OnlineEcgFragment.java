/*
 * Hosts an OnlineEcgView as a libGDX application inside an AndroidX fragment. The view is created
 * in onCreate and handed to libGDX with a rendering configuration in onCreateView, so onCreate
 * must run first. On pause, a single background thread waits 100 ms and then draws one more frame
 * through the graphics object. The executor is shut down when the fragment is destroyed.
 */
package med.inpulse.onlineecgview.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidxFragmentApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import med.inpulse.onlineecgview.OnlineEcgView;

public class OnlineEcgFragment extends AndroidxFragmentApplication
{
	private final ExecutorService exec = Executors.newSingleThreadExecutor();
	private OnlineEcgView onlineEcgView;
	
	public OnlineEcgView getOnlineEcgView()
	{
		return onlineEcgView;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		onlineEcgView = new OnlineEcgView();
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	        final Bundle savedInstanceState)
	{
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Requests 2 multisample anti-aliasing samples; audio, immersive mode and the three motion
		// sensors are switched off.
		config.numSamples = 2;
		config.disableAudio = true;
		config.useImmersiveMode = false;
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useGyroscope = false;
		
		return initializeForView(onlineEcgView, config);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops new forcePause tasks from being accepted; a task that is already queued still
		// runs.
		exec.shutdown();
	}
	
	private final Runnable forcePause = new Runnable() {
		
		@Override
		public void run()
		{
			try
			{
				Thread.sleep(100);
			}
			catch (final InterruptedException e)
			{}
			// Passes null as the GL10 argument. An interrupted sleep is ignored, and the frame is
			// drawn anyway.
			graphics.onDrawFrame(null);
		}
	};
	
	@Override
	public void onPause()
	{
		// The task runs on the executor thread, so super.onPause goes ahead without waiting for
		// the 100 ms sleep.
		exec.submit(forcePause);
		super.onPause();
	}
}
