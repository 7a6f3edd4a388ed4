/*
 * Tweens one float from an initial to a final value over time, after an optional delay, with a
 * libGDX Interpolation shaping the curve. start() arms the clock, and each update(tpf) adds
 * elapsed time and returns the interpolated value. finish() is triggered from inside update, and
 * the reset overloads rewind the clock and replace parameters.
 */
package med.inpulse.onlineecgview;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class SimpleAnimation {
	private Interpolation           i;
	private float                   delay, 
	                                duration, 
	                                initialValue, 
	                                finalValue;
	private float                   current,
	                                currentValue;
	
	public boolean                  finished    = false, 
	                                running     = false;
	
	public int ANIMATION_TYPE               = 0x0000;
	
	private boolean                 started     = false;
	
	public SimpleAnimation(Interpolation i, float delay, float duration, float initialValue, float finalValue) {
		super();
		this.delay = delay;
		this.duration = duration;
		this.i = i;
		this.initialValue = initialValue;
		this.finalValue = finalValue;				
	}
	
	/**
	 * Linear tween with zero delay, duration 1000 and both ends 0, so it yields 0 until reset
	 * gives it real values.
	 */
	public SimpleAnimation() {
		this(Interpolation.linear, 0, 1000, 0, 0);
	}
	
	/**
	 * Clearing started means a later reset must be followed by start() again, or update never
	 * advances time.
	 */
	public void finish() {
		running = false;
		started = false;
		finished = true;	
	}
	
	public float getCurrentValue() {
		return currentValue;
	}
	
	public Interpolation getI() {
		return i;
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	public boolean isRunning() {
		return running;
	}

	public boolean isStarted() {
		return started;
	}

	public void reset() {
		this.reset(i, delay, duration, initialValue, finalValue);
	}
	
	public void setI(Interpolation i) {
		this.i = i;
	}
	
	public void start() {
		started = true;
	}
	
	/**
	 * Time only advances once start() has been called; the value stays at initialValue for the
	 * first delay units, then follows the curve. Example: delay 0.2, duration 0.5, linear, 0 to
	 * 10, current 0.45 gives timer 0.25, fraction 0.5, result 5.
	 */
	public float update(float tpf) {
		// After finishing, current is no longer advanced, so this recomputes the value at the
		// clamped end of the timeline, which is finalValue.
		if (finished) {
            float timer;
                       
            timer = MathUtils.clamp(current - delay, 0, duration);
			return MathUtils.lerp(initialValue, 
                      finalValue,
                      i.apply(timer/duration));
        }
		
		if (started)
			current += tpf;
		
		if (current <= delay) {
			running = false;
			
			return initialValue;
		}
		
		running = true;
		
		// finish() is called before the value is computed, and the clamp below caps timer at
		// duration, so the call that finishes the tween returns exactly finalValue.
		if (current >= (delay + duration))
			finish();
		
		float timer = MathUtils.clamp(current - delay, 0, duration);
		currentValue = MathUtils.lerp(initialValue, 
                      finalValue, 
                      i.apply(timer/duration));
		
		return currentValue;
	}

	public void reset(float delay, float duration) {
		this.reset(i, delay, duration, initialValue, finalValue);
	}
	
	public void reset(Interpolation i, float delay, float duration) {
		this.reset(i, delay, duration, initialValue, finalValue);
	}
	
	public void reset(float delay, float duration, float initialValue, float finalValue) {
		this.reset(i, delay, duration, initialValue, finalValue);
	}
	
	/**
	 * Rewinds the clock and clears running and finished but leaves started untouched, so a tween
	 * that never finished keeps counting without a new start() call.
	 */
	public void reset(Interpolation i, float delay, float duration, float initialValue, float finalValue) {
		current = 0;
		
		running = false;
		finished = false;
		
		this.delay = delay;
		this.duration = duration;
		this.i = i;
		this.initialValue = initialValue;
		this.finalValue = finalValue;
	}
}
