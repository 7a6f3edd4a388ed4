/*
 * Multi-purpose holder: an int kind tag plus two untyped slots, first and second, that each
 * constructor fills for one role. Methods cast the slots to the types their role uses, so the kind
 * a helper was built for decides which methods fit it. Kind 13 tracks temp files with a
 * ReferenceQueue and a reference-to-name map. Kind 9 decides trace and profile sampling from
 * options and a SecureRandom. Kind 6 publishes states to an O_2 and a ResultFuture. Kind 2 behaves
 * like a Pair in equals, hashCode and toString, and parseComposition expects a TaggedHolder in
 * first.
 */
package app.http;

import android.util.Log;

import androidx.lifecycle.O_2;
import androidx.preference.D_2;
import androidx.preference.PreferenceGroup;
import androidx.preference.p_2;
import androidx.work.A_2;

import com.bumptech.glide.e_2;
import com.google.android.gms.tasks.OnFailureListener;

import io.sentry.C1_2;
import io.sentry.X0_2;
import io.sentry.n1_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.net.MalformedURLException;
import java.net.URI;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipInputStream;

import kotlin.jvm.functions.Function2;

import app.composition.Composition;
import app.composition.CompositionFactory;
import app.composition.LoadResult;
import app.concurrent.ResultFuture;
import app.errors.Errors;
import app.layout.MeasurePolicy;
import app.log.Logger;
import app.pointer.PointerIds;
import app.pointer.PointerRecord;
import app.runtime.MutableState;
import app.runtime.States;
import app.sampling.SamplingRequest;
import app.scope.Scope;
import app.settings.DebugFlags;
import app.trace.Tracer;
import app.util.Pair;
import app.work.model.ActionModeWrapper;
import app.work.model.CompositeHolder;
import app.work.model.ModuleFactory;

import org.h2.store.fs.FilePath;
import org.h2.store.fs.FileUtils;

public class CompositeHelper implements OnFailureListener, p_2, A_2 {
    /**
     * Tag set by the constructor; equals, hashCode and toString compare and print by slot contents
     * only when it is 2, otherwise they fall back to Object's identity behavior.
     */
    public final int kind;
    /**
     * First slot; its runtime type depends on the kind, e.g. a ReferenceQueue for kind 13,
     * sampling options for kind 9, a URL for kind 8.
     */
    public Object first;
    /**
     * Second slot, paired with first; e.g. the reference-to-file-name HashMap for kind 13 or the
     * SecureRandom for kind 9.
     */
    public Object second;

    /**
     * Stores the tag and both slots as given, with no checks; a kind of 2 makes the instance
     * compare like a Pair by both slots.
     */
    public CompositeHelper(int kind, Object first, Object second) {
    	this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Removes the reference's registration from the HashMap in second; when one exists, the
     * registered name replaces the argument, and under DebugFlags.CHECK a differing non-null
     * argument is reported through Errors.internal. With a null reference only the given name is
     * used, and a null name with no registration leads to nothing. Synchronized so queue draining
     * and direct calls do not interleave map updates.
     */
    public synchronized void deleteTempFile(Reference reference, String fileName) {
        if (reference != null) {
            Object registered = ((HashMap)this.second).remove(reference);
            if (registered != null) {
                if (DebugFlags.CHECK && fileName != null && !((String)registered).equals(fileName)) {
                    StringBuilder message = new StringBuilder("f2:");
                    message.append((String)registered);
                    message.append(" f:");
                    message.append(fileName);
                    Errors.internal(message.toString());
                    throw null;
                }

                fileName = (String)registered;
            }
        }

        // The name goes to FileUtils.j only when the check on FilePath.g(fileName) passes; any
        // exception from tracing or FileUtils.j is swallowed.
        if (fileName != null && FilePath.g(fileName).f()) {
            try {
                Tracer.trace("TempFileDeleter.deleteFile", fileName, null);
                FileUtils.j(fileName);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Drains the ReferenceQueue in first without blocking, since poll returns null when empty;
     * each polled reference is passed with a null name, so the file name comes from the map
     * registration alone. Returns at once if first is null.
     */
    public void processReferenceQueue() {
        while(true) {
            ReferenceQueue queue = (ReferenceQueue)this.first;
            if (queue == null) {
                return;
            }

            Reference reference = queue.poll();
            if (reference == null) {
                return;
            }

            this.deleteTempFile(reference, (String)null);
        }
    }

    /**
     * A null content type is treated as application/json. Without a cache key the stream is parsed
     * directly and the factory gets a null URL; with one, the stream is first written through the
     * TaggedHolder in first and parsed back from that file, with the URL passed to the factory.
     */
    public LoadResult parseComposition(String url, InputStream stream, String contentType, String cacheKey) throws IOException {
        if (contentType == null) {
            contentType = "application/json";
        }

        TaggedHolder cache = ((TaggedHolder) this.first);
        CacheFormat format;
        LoadResult result;
        boolean isZip = contentType.contains("application/zip");
        // ZIP is chosen when the content type contains application/zip or application/x-zip, or
        // the URL path before any query ends in .lottie; e.g. "anim.lottie?v=2" splits to
        // "anim.lottie" and is read as ZIP, everything else as JSON.
        if (!isZip && !contentType.contains("application/x-zip") && !contentType.contains("application/x-zip-compressed") && !url.split("\\?")[0].endsWith(".lottie")) {
            Logger.debug();
            format = CacheFormat.JSON;
            if (cacheKey == null) {
                result = CompositionFactory.fromJsonStream((String)null, stream);
            } else {
                File cachedFile = cache.saveToCache(url, stream, format);
                result = CompositionFactory.fromJsonStream(url, new FileInputStream(cachedFile.getAbsolutePath()));
            }
        } else {
            Logger.debug();
            format = CacheFormat.ZIP;
            if (cacheKey == null) {
                result = CompositionFactory.fromZipStream(new ZipInputStream(stream), (String)null);
            } else {
                File cachedFile = cache.saveToCache(url, stream, format);
                result = CompositionFactory.fromZipStream(new ZipInputStream(new FileInputStream(cachedFile)), url);
            }
        }

        // Drop the temporary suffix from the cache file once the composition has loaded.
        if (cacheKey != null && result.value != null) {
            // Rebuilds this URL's temporary cache file name for the format (the true argument),
            // then removes ".temp" from its absolute path to get the final name.
            String fileName = TaggedHolder.cacheFileName(url, format, true);
            File tempFile = new File(cache.getCacheDirectory(), fileName);
            String finalPath = tempFile.getAbsolutePath().replace(".temp", "");
            File finalFile = new File(finalPath);
            // A failed rename only logs a warning; the already parsed result is still returned.
            boolean renamed = tempFile.renameTo(finalFile);
            finalFile.toString();
            Logger.debug();
            if (!renamed) {
                StringBuilder message = new StringBuilder("Unable to rename cache file ");
                message.append(tempFile.getAbsolutePath());
                message.append(" to ");
                message.append(finalFile.getAbsolutePath());
                message.append(".");
                Logger.warning(message.toString());
            }
        }

        return result;
    }

    /**
     * Returns second regardless of the holder; for the Composition constructor that is the
     * composition.
     */
    public Object getResult(final CompositeHolder holder) {
		return this.second;
	}

	/**
	 * Overwrites both fields of the CompositeHolder in first with the arguments, then returns
	 * getResult, i.e. second; first must be a CompositeHolder, as for kind 3.
	 */
	public Object invokeWith(final Object argument1, final Object argument2) {
		final CompositeHolder compositeHolder = (CompositeHolder) this.first;
		compositeHolder.primary = argument1;
		compositeHolder.secondary = argument2;
		return this.getResult(compositeHolder);
	}

    /**
     * For kind 2, equal to any Pair whose first and second match this helper's slots by null-safe
     * equals; e.g. slots ("a", null) equal a Pair of ("a", null). Other kinds use identity.
     */
    @Override
    public boolean equals(final Object o) {
    	switch(this.kind)
    	{
    		case 2:
		        if (o instanceof Pair) {
		            final Pair pair = (Pair) o;
		            final Object otherFirst = pair.first;
		            if (otherFirst == this.first || otherFirst != null && otherFirst.equals(this.first)) {
		                final Object otherSecond = pair.second;
		                if (otherSecond == this.second || otherSecond != null && otherSecond.equals(this.second)) {
		                    return true;
		                }
		            }
		        }
		        return false;
		    default:
		    	return super.equals(o);
		}
    }

    /**
     * Linear scan of the record list in second's field b for the first PointerRecord whose id
     * matches by PointerIds.equal; returns that record's flag, or false when none matches or the
     * list is empty.
     */
    public boolean lookupFlag(final long id) {
        final List records = (List) ((X0_2) this.second).b;
        final int size = records.size();
        boolean flag = false;
        int index = 0;
        Object found;
        while (true) {
            if (index >= size) {
                found = null;
                break;
            }
            found = records.get(index);
            if (PointerIds.equal(((PointerRecord) found).id, id)) {
                break;
            }
            index++;
        }
        final PointerRecord record = (PointerRecord) found;
        return record != null ? record.flag : flag;
    }

    /**
     * Posts the state to the O_2 in first, then settles the ResultFuture in second: complete for
     * z_2 states, fail with the state's c for x_2 states; any other state is only posted.
     */
    public void publish(final e_2 state) {
        ((O_2)this.first).postValue(state);
        final ResultFuture future = (ResultFuture)this.second;
        if (state instanceof androidx.work.z_2) {
            future.complete((androidx.work.z_2) state);
        }
        else if (state instanceof androidx.work.x_2) {
            future.fail(((androidx.work.x_2) state).c);
        }
    }

    /**
     * Reads the MutableState in second, which the node constructor creates holding null, and
     * throws IllegalStateException while no measure policy is stored.
     */
    public MeasurePolicy getIntrinsicSize() {
        final MeasurePolicy measurePolicy = (MeasurePolicy) ((MutableState)this.second).getValue();
        if (measurePolicy != null) {
            return measurePolicy;
        }
        throw new IllegalStateException("Intrinsic size is queried but there is no measure policy in place.".toString());
    }

    /**
     * For kind 2, XOR of the slot hash codes with null counted as 0, consistent with equals; e.g.
     * hashes 5 and 3 give 6. Other kinds use the identity hash.
     */
    @Override
    public int hashCode() {
    	switch(this.kind)
    	{
    		case 2:
		        final Object first = this.first;
		        final Object second = this.second;
		        return ((first == null) ? 0 : first.hashCode()) ^ ((second != null) ? second.hashCode() : 0);
		    default:
		    	return super.hashCode();
		}
    }

    /**
     * Sampling decision for kind 9, with options in first and the SecureRandom in second; returns
     * an ActionModeWrapper of sampled flag, traces rate, profile flag and profile rate.
     */
    public ActionModeWrapper resolveSampling(final SamplingRequest request) {
        final C1_2 context = (C1_2) request.context;
        // A decision already on the context's d is returned before any random draw.
        ActionModeWrapper decision = context.d;
        if (decision != null) {
            return decision;
        }
        final n1_2 options = (n1_2)this.first;
        options.getProfilesSampler();
        final Double profilesSampleRate = options.getProfilesSampleRate();
        boolean sampled = false;
        final Random random = (SecureRandom) this.second;
        // Profiled when a rate is set and a draw from [0,1) does not exceed it; a null rate gives
        // false. This draw happens before the o check below, so it consumes a random value even
        // when o is returned.
        final Boolean profileSampled = profilesSampleRate != null && !(profilesSampleRate < random.nextDouble());
        options.getTracesSampler();
        decision = context.o;
        if (decision != null) {
            return decision;
        }
        Double tracesSampleRate = options.getTracesSampleRate();
        final Boolean enableTracing = options.getEnableTracing();
        // With no traces rate, enableTracing set to TRUE implies a rate of 1.0; otherwise the rate
        // stays null.
        final Double fallbackRate = Boolean.TRUE.equals(enableTracing) ? Double.valueOf(1.0) : null;
        if (tracesSampleRate == null) {
            tracesSampleRate = fallbackRate;
        }
        // The sample rate is halved for each downsampling step of the backpressure monitor.
        final double divisor = Math.pow(2.0, options.getBackpressureMonitor().a());
        final Double adjustedRate;
        if (tracesSampleRate == null) {
            adjustedRate = null;
        }
        else {
            adjustedRate = tracesSampleRate / divisor;
        }
        // Example: rate 0.5 and a monitor value of 1 give 0.25, so a draw of 0.2 samples and 0.3
        // does not.
        if (adjustedRate != null) {
            return new ActionModeWrapper(Boolean.valueOf(!(adjustedRate.doubleValue() < random.nextDouble()) ? true : sampled), adjustedRate, profileSampled, profilesSampleRate);
        }
        // With no rate at all, traces and profiling are both reported unsampled with null rates,
        // and the profile draw is discarded.
        return new ActionModeWrapper(Boolean.FALSE, null, Boolean.FALSE, null);
    }

    /**
     * Calls the Function2 in first with scope and value and returns its result.
     */
    public Object invokeFunction(final Scope scope, final Object o) {
        return ((Function2)this.first).invoke(scope, o);
    }

    @Override
    public void onFailure(final Exception ex) {
        // Logs at warning level with first as the tag, second as the message and the exception
        // attached.
        Log.w((String)this.first, (String)this.second, ex);
    }

    @Override
    public String toString() {
    	// Kind 2 prints "Pair{first second}", e.g. "Pair{a null}"; other kinds use
    	// Object.toString.
    	switch(this.kind)
    	{
    		case 2:
		        final StringBuilder sb = new StringBuilder();
		        sb.append("Pair{");
		        sb.append(this.first);
		        sb.append(" ");
		        sb.append(this.second);
		        sb.append("}");
        		return sb.toString();
		    default:
		    	return super.toString();
		}
    }

    /**
     * Kind 9: checks options with ModuleFactory.requireNonNull and pairs them with a fresh
     * SecureRandom used for the resolveSampling draws.
     */
    public CompositeHelper(n1_2 options) {
    	this.kind = 9;
        ModuleFactory.requireNonNull(options, "options are required");
        final SecureRandom random = new SecureRandom();
        this.first = options;
        this.second = random;
    }

    /**
     * Kind 8: converts the string to a URL in first and keeps the map in second; a
     * MalformedURLException from toURL is rethrown as IllegalArgumentException with the cause
     * attached.
     */
    public CompositeHelper(String s, final HashMap m) {
    	this.kind = 8;
        ModuleFactory.requireNonNull(s, "url is required");
        try {
            this.first = URI.create(s).toURL();
            this.second = m;
        }
        catch (MalformedURLException ex) {
            s = "Failed to compose the Sentry's server URL.";
            throw new IllegalArgumentException(s, ex);
        }
    }

    /**
     * Fills the slots for kinds 3, 6 and 13; any other kind leaves both slots null.
     */
    public CompositeHelper(int kind) {
    	this.kind = kind;
    	switch(kind)
    	{
    		case 3:
		    	this.first = new CompositeHolder();
		    	this.second = null;
		        break;
		    case 6:
		    	this.first = new O_2();
		        this.second = new ResultFuture();
		        // Both slots must be assigned before this call, since publish casts and uses each
		        // of them.
		        publish(A_2.K);
		        break;
		    case 13:
		    	this.first = new ReferenceQueue();
		        this.second = new HashMap();
		}
    }

    /**
     * Kind 3 with the Composition in second, which getResult and invokeWith return.
     */
    public CompositeHelper(Composition composition) {
    	this.kind = 3;
        this.first = new CompositeHolder();
        this.second = composition;
    }

	/**
	 * Kind 12: second is a state created holding null, so getIntrinsicSize throws until a measure
	 * policy is stored in it.
	 */
	public CompositeHelper(final androidx.compose.ui.node.a_2 node) {
		this.kind = 12;
        this.first = node;
        this.second = States.create(null);
    }

    /**
     * Kind 5: the preference group goes in first and d_2 in second.
     */
    public CompositeHelper(final D_2 d_2, final PreferenceGroup preferenceGroup) {
    	this.kind = 5;
        this.second = d_2;
        this.first = preferenceGroup;
    }
}
