/*
 * Builds options for Glide image requests and keeps every chained call typed as GlideOptions. The
 * static *Of factories each start from a fresh instance and apply one setting. Six no-argument
 * factories instead build their instance once, keep it in a static field and return that same
 * object on every later call. Instance methods either forward to the superclass and cast its
 * result back, or store a value under a key. Often they do this through an apply* method, which
 * the m3.a_2-typed variants delegate to.
 */
package vet.inpulse.incardio.glide;

import U2.a_2;
import U2.f_2;
import U2.g_2;
import U2.i_2;
import U2.n_2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import d3.G_2;
import d3.b_2;
import d3.j;
import d3.q_2;
import d3.t_2;
import d3.y_2;

import m3.h_2;

/**
 * The casts back to GlideOptions throughout this class hold as long as the superclass returns this
 * object or a copy of it.
 */
public final class GlideOptions extends h_2 implements Cloneable {
    /**
     * These are lazily filled caches for the six shared factories; each stays null until its
     * factory is first called.
     */
    private static GlideOptions centerCropTransform2;
    private static GlideOptions centerInsideTransform1;
    private static GlideOptions circleCropTransform3;
    private static GlideOptions fitCenterTransform0;
    private static GlideOptions noAnimation5;
    private static GlideOptions noTransformation4;

    /**
     * Like the other parameterized factories, this builds a new instance on every call, because
     * the result depends on the argument.
     */
    public static GlideOptions bitmapTransform(n_2 transformation) {
        return new GlideOptions().transform(transformation);
    }

    /**
     * The first call builds and stores the instance, and later calls return that same object.
     * Because every caller shares it, it passes through autoClone before being stored.
     */
    public static GlideOptions centerCropTransform() {
        if (centerCropTransform2 == null) {
            centerCropTransform2 = new GlideOptions().applyCenterCrop().autoClone();
        }
        return centerCropTransform2;
    }

    public static GlideOptions centerInsideTransform() {
        if (centerInsideTransform1 == null) {
            centerInsideTransform1 = new GlideOptions().applyCenterInside().autoClone();
        }
        return centerInsideTransform1;
    }

    public static GlideOptions circleCropTransform() {
        if (circleCropTransform3 == null) {
            circleCropTransform3 = new GlideOptions().applyCircleCrop().autoClone();
        }
        return circleCropTransform3;
    }

    public static GlideOptions decodeTypeOf(Class<?> cls) {
        return new GlideOptions().decode(cls);
    }

    public static GlideOptions diskCacheStrategyOf(W2.n_2 diskCacheStrategy) {
        return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
    }

    public static GlideOptions downsampleOf(q_2 downsampleStrategy) {
        return new GlideOptions().downsample(downsampleStrategy);
    }

    public static GlideOptions encodeFormatOf(Bitmap.CompressFormat compressFormat) {
        return new GlideOptions().applyEncodeFormat(compressFormat);
    }

    /**
     * The quality int goes through applyEncodeQuality and is stored as an Integer under b_2.b,
     * with no range check here.
     */
    public static GlideOptions encodeQualityOf(int i) {
        return new GlideOptions().applyEncodeQuality(i);
    }

    public static GlideOptions errorOf(Drawable drawable) {
        return new GlideOptions().error(drawable);
    }

    public static GlideOptions fitCenterTransform() {
        if (fitCenterTransform0 == null) {
            fitCenterTransform0 = new GlideOptions().applyFitCenter().autoClone();
        }
        return fitCenterTransform0;
    }

    public static GlideOptions formatOf(a_2 decodeFormat) {
        return new GlideOptions().applyFormat(decodeFormat);
    }

    /**
     * The long is boxed and stored under G_2.d by applyFrame.
     */
    public static GlideOptions frameOf(long j) {
        return new GlideOptions().applyFrame(j);
    }

    public static GlideOptions noAnimation() {
        if (noAnimation5 == null) {
            noAnimation5 = new GlideOptions().applyDontAnimate().autoClone();
        }
        return noAnimation5;
    }

    public static GlideOptions noTransformation() {
        if (noTransformation4 == null) {
            noTransformation4 = new GlideOptions().dontTransform().autoClone();
        }
        return noTransformation4;
    }

    /**
     * The value t is stored under the given option with whatever type the caller supplies; no
     * check ties T to the option.
     */
    public static <T> GlideOptions option(i_2 option, T t) {
        return new GlideOptions().set(option, t);
    }

    public static GlideOptions overrideOf(int i, int i2) {
        return new GlideOptions().override(i, i2);
    }

    public static GlideOptions placeholderOf(Drawable drawable) {
        return new GlideOptions().placeholder(drawable);
    }

    public static GlideOptions priorityOf(Priority priority) {
        return new GlideOptions().priority(priority);
    }

    public static GlideOptions signatureOf(f_2 key) {
        return new GlideOptions().signature(key);
    }

    public static GlideOptions sizeMultiplierOf(float f) {
        return new GlideOptions().sizeMultiplier(f);
    }

    public static GlideOptions skipMemoryCacheOf(boolean z) {
        return new GlideOptions().skipMemoryCache(z);
    }

    /**
     * The timeout goes through applyTimeout and is stored as an Integer under b3.a_2.b.
     */
    public static GlideOptions timeoutOf(int i) {
        return new GlideOptions().applyTimeout(i);
    }

    /**
     * These m3.a_2-typed methods keep the superclass signatures and do no work themselves; they
     * delegate to the apply* methods, which return GlideOptions.
     */
    public m3.a_2 centerCrop() {
        return applyCenterCrop();
    }

    public m3.a_2 centerInside() {
        return applyCenterInside();
    }

    public m3.a_2 circleCrop() {
        return applyCircleCrop();
    }

    public m3.a_2 disallowHardwareConfig() {
        return applyDisallowHardware();
    }

    public m3.a_2 dontAnimate() {
        return applyDontAnimate();
    }

    public m3.a_2 encodeFormat(Bitmap.CompressFormat compressFormat) {
        return applyEncodeFormat(compressFormat);
    }

    public m3.a_2 encodeQuality(int i) {
        return applyEncodeQuality(i);
    }

    public m3.a_2 fitCenter() {
        return applyFitCenter();
    }

    public m3.a_2 format(a_2 decodeFormat) {
        return applyFormat(decodeFormat);
    }

    public m3.a_2 frame(long j) {
        return applyFrame(j);
    }

    public m3.a_2 optionalCircleCrop() {
        return applyOptionalCircleCrop();
    }

    public m3.a_2 optionalTransform(n_2 transformation) {
        return applyOptionalTransform(transformation);
    }

    public m3.a_2 override(int i) {
        return applyOverride(i);
    }

    public m3.a_2 timeout(int i) {
        return applyTimeout(i);
    }

    /**
     * Deprecated. It always wraps the array in a single g_2, even when the array has zero or one
     * element, unlike transform(n_2[]).
     */
    @Deprecated
    public m3.a_2 transforms(n_2[] transformationArr) {
        return applyMultiTransform(transformationArr);
    }

    public static GlideOptions errorOf(int i) {
        return new GlideOptions().error(i);
    }

    public static GlideOptions overrideOf(int i) {
        return new GlideOptions().applyOverride(i);
    }

    public static GlideOptions placeholderOf(int i) {
        return new GlideOptions().placeholder(i);
    }

    @Override
    public GlideOptions apply(m3.a_2 baseRequestOptions) {
        return (GlideOptions) super.apply(baseRequestOptions);
    }

    @Override
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    public GlideOptions applyCenterCrop() {
        // Pairs q_2.c with a new d3.h_2 through transform, while applyCircleCrop pairs q_2.b with
        // a new j.
        return (GlideOptions) transform(q_2.c, new d3.h_2());
    }

    public GlideOptions applyCenterInside() {
        // Goes through b with true instead of transform; applyFitCenter takes the same route with
        // q_2.a and a new y_2.
        return (GlideOptions) b(q_2.b, new d3.i_2(), true);
    }

    public GlideOptions applyCircleCrop() {
        return (GlideOptions) transform(q_2.b, new j());
    }

    @Override
    public GlideOptions decode(Class<?> cls) {
        return (GlideOptions) super.decode(cls);
    }

    public GlideOptions applyDisallowHardware() {
        // Takes no argument and stores Boolean.FALSE under t_2.i, so it gives the same result on
        // every call.
        return (GlideOptions) set(t_2.i, Boolean.FALSE);
    }

    @Override
    public GlideOptions diskCacheStrategy(W2.n_2 diskCacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public GlideOptions applyDontAnimate() {
        // Stores Boolean.TRUE under h3.h_2.b; noAnimation caches an instance built by this method.
        return (GlideOptions) set(h3.h_2.b, Boolean.TRUE);
    }

    @Override
    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public GlideOptions downsample(q_2 downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    public GlideOptions applyEncodeFormat(Bitmap.CompressFormat compressFormat) {
        // compressFormat goes through q3.f_2.c with the message "Argument must not be null" before
        // it is stored under b_2.c.
        q3.f_2.c(compressFormat, "Argument must not be null");
        return (GlideOptions) set(b_2.c, compressFormat);
    }

    public GlideOptions applyEncodeQuality(int i) {
        return (GlideOptions) set(b_2.b, Integer.valueOf(i));
    }

    public GlideOptions applyFitCenter() {
        return (GlideOptions) b(q_2.a, new y_2(), true);
    }

    public GlideOptions applyFormat(a_2 decodeFormat) {
        q3.f_2.b(decodeFormat);
        // The same decodeFormat is written under two keys, first t_2.f and then h3.h_2.a, after
        // q3.f_2.b is called on it.
        return (GlideOptions) ((GlideOptions) set(t_2.f, decodeFormat)).set(h3.h_2.a, decodeFormat);
    }

    public GlideOptions applyFrame(long j) {
        return (GlideOptions) set(G_2.d, Long.valueOf(j));
    }

    @Override
    public GlideOptions lock() {
        // Returns this instead of the superclass result, so no cast is needed.
        super.lock();
        return this;
    }

    @Override
    public GlideOptions onlyRetrieveFromCache(boolean z) {
        return (GlideOptions) super.onlyRetrieveFromCache(z);
    }

    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    public GlideOptions applyOptionalCircleCrop() {
        // Passes q_2.c and a new j to optionalTransform; the optional path ends with false where
        // the non-optional path passes true.
        return (GlideOptions) optionalTransform(q_2.c, new j());
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    /**
     * Forwards to applyOptionalTransformClass, which applies the class-scoped transformation with
     * false.
     */
    public m3.a_2 optionalTransform(Class cls, n_2 transformation) {
        return applyOptionalTransformClass(cls, transformation);
    }

    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideOptions set(i_2 option, Y y) {
        return (GlideOptions) super.set(option, y);
    }

    @Override
    public GlideOptions signature(f_2 key) {
        return (GlideOptions) super.signature(key);
    }

    @Override
    public GlideOptions sizeMultiplier(float f) {
        return (GlideOptions) super.sizeMultiplier(f);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean z) {
        return (GlideOptions) super.skipMemoryCache(z);
    }

    @Override
    public GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    public GlideOptions applyTimeout(int i) {
        // The timeout int is boxed and stored under b3.a_2.b, with no range check here.
        return (GlideOptions) set(b3.a_2.b, Integer.valueOf(i));
    }

    /**
     * Forwards to applyTransformClass, the class-scoped counterpart that passes true.
     */
    public m3.a_2 transform(Class cls, n_2 transformation) {
        return applyTransformClass(cls, transformation);
    }

    @Override
    public GlideOptions useAnimationPool(boolean z) {
        return (GlideOptions) super.useAnimationPool(z);
    }

    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean z) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(z);
    }

    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    @Override
    public GlideOptions error(Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    @Override
    public GlideOptions fallback(Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    /**
     * Differs from transform(n_2) only in the boolean it passes: false here, true there.
     */
    public GlideOptions applyOptionalTransform(n_2 transformation) {
        return (GlideOptions) transform(transformation, false);
    }

    @Override
    public GlideOptions override(int i, int i2) {
        return (GlideOptions) super.override(i, i2);
    }

    @Override
    public GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    /**
     * Forwards to applyTransformVarargs, so the array length decides how the transformations are
     * applied.
     */
    public m3.a_2 transform(n_2[] transformationArr) {
        return applyTransformVarargs(transformationArr);
    }

    @Override
    public GlideOptions error(int i) {
        return (GlideOptions) super.error(i);
    }

    @Override
    public GlideOptions fallback(int i) {
        return (GlideOptions) super.fallback(i);
    }

    public GlideOptions applyOverride(int i) {
        // Uses one size for both arguments; for example, 200 becomes override(200, 200).
        return (GlideOptions) override(i, i);
    }

    @Override
    public GlideOptions placeholder(int i) {
        return (GlideOptions) super.placeholder(i);
    }

    @Override
    public GlideOptions transform(n_2 transformation) {
        return (GlideOptions) transform(transformation, true);
    }

    public <Y> GlideOptions applyOptionalTransformClass(Class<Y> cls, n_2 transformation) {
        // Passes false; applyTransformClass below is identical except that it passes true.
        return (GlideOptions) transform(cls, transformation, false);
    }

    @SafeVarargs
    public final GlideOptions applyTransformVarargs(n_2... transformationArr) {
        // With two transformations, both are wrapped in one g_2 and applied with true. With
        // exactly one, it goes straight to transform(n_2), which also passes true. An empty array
        // changes nothing and returns selfOrThrowIfLocked(). A null array throws
        // NullPointerException when .length is read.
        if (transformationArr.length > 1) {
            return (GlideOptions) transform(new g_2(transformationArr), true);
        } else if (transformationArr.length == 1) {
            return transform(transformationArr[0]);
        } else {
            return (GlideOptions) selfOrThrowIfLocked();
        }
    }

    @SafeVarargs
    @Deprecated
    public final GlideOptions applyMultiTransform(n_2... transformationArr) {
        // Wraps the array without checking its length, so a single transformation still ends up
        // inside a g_2.
        return (GlideOptions) transform(new g_2(transformationArr), true);
    }

    public <Y> GlideOptions applyTransformClass(Class<Y> cls, n_2 transformation) {
        return (GlideOptions) transform(cls, transformation, true);
    }
}
