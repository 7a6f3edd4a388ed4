/*
 * Implements a dozen callback interfaces (Play services task listeners, OkHttp, Material,
 * navigation, SQLite and Sentry) on one class that holds only an opaque target object and an
 * integer kind. Each method casts target to the type it needs and either delegates to it or writes
 * into it. Methods shared by several uses (d, onComplete, onFailure, run) switch on kind, and any
 * kind without its own branch falls to the else branch. Because the cast happens only when the
 * callback fires, an instance built with a mismatched target and kind fails there with
 * ClassCastException, not at construction.
 */
package app.adapters

import B3.b_2

import W1.h_2

import Y.n_2

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.core.view.c0_2
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import androidx.sqlite.db.SupportSQLiteOpenHelper

import com.firebase.ui.auth.KickoffActivity
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigation.NavigationView
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuthUserCollisionException

import i.P_2

import io.sentry.B0_2
import io.sentry.C0_2
import io.sentry.android.core.G_2
import io.sentry.protocol.D_2

import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

import k1.q_2
import k1.y_2

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.tasks.TasksKt

import o1.g_2

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.internal.Util

import vet.inpulse.incardio.MainActivity

/**
 * Shared implementation of many single-method callbacks.
 *
 * [kind] selects the behaviour and [target] holds the value the callback works on.
 */
class CallbackAdapter(@JvmField val target: Any?, @JvmField val kind: Int) : Continuation<Any?, Any?>, OnFailureListener,
    OnCompleteListener<Any?>, EventListener.Factory, NavigationBarView.OnItemSelectedListener, y_2,
    CanvasCompat.CanvasOperation, SupportSQLiteOpenHelper.Factory, C0_2, OnSuccessListener<Any?>, C3.c_2
{
    /**
     * Removes the captured observer from the registered apply observers.
     */
    fun dispose()
    {
        // The unchecked cast throws ClassCastException here if target is not a two-argument
        // function.
        val observer = target as Function2<*, *, *>
        // Holding n_2.c while replacing n_2.h keeps concurrent removals from losing each other's
        // updates; minus returns a new list with only the first matching element dropped.
        synchronized(n_2.c)
        {
            n_2.h = (n_2.h as Iterable<Any?>).minus(observer)
        }
    }
    
    /**
     * Hands content committed by an input method to the target view.
     */
    fun onCommitContent(inputContentInfo: P_2, flags: Int, opts: Bundle?): Boolean
    {
        val sdkInt = Build.VERSION.SDK_INT
        var extras = opts
        var handled = false
        // On API 25 and later with the low flag bit set, permission is requested through f()
        // before delivery; if that throws, the method logs and returns false without delivering
        // any content.
        if (sdkInt >= 25 && (flags and 1) != 0)
        {
            try
            {
                (inputContentInfo.a as g_2).f()
            }
            catch (e: Exception)
            {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return handled
            }
            val parcelable = (inputContentInfo.a as g_2).d() as Parcelable
            // The caller's Bundle is copied rather than mutated, and a null opts becomes a fresh
            // Bundle so the content info always has a place to go.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
        }
        val description = (inputContentInfo.a as g_2).description
        val content = inputContentInfo.a as g_2
        val data = ClipData(description, ClipData.Item(content.e()))
        val builder: androidx.core.view.c_2
        // API 31 and later use the b_2 builder, while older versions fill a d_2 directly; both
        // receive the same clip and the value 2, so content takes one shape either way.
        if (sdkInt >= 31)
        {
            builder = b_2(data, 2)
        }
        else
        {
            val compatBuilder = androidx.core.view.d_2()
            builder = compatBuilder
            compatBuilder.b = data
            compatBuilder.c = 2
        }
        builder.b(content.g())
        builder.setExtras(extras)
        val contentInfo = builder.build()
        // The result is true only when c0_2.o returns null for the target view; any non-null
        // return leaves handled false.
        if (c0_2.o(target as View, contentInfo) == null)
        {
            handled = true
        }
        return handled
    }
    
    override fun c()
    {
        (target as z3.b_2).i()
    }
    
    override fun d(scope: B0_2)
    {
        // Kind 11 copies scope.d out, 12 writes a name list into the app context, 13 stores a
        // session start time, 14 clears a matching transaction, and every other kind copies
        // scope.b into a Ref.
        when (kind)
        {
            11 ->
            {
                val user = scope.d
                (target as AtomicReference<D_2?>).set(user)
            }
            
            12 ->
            {
                val contexts = scope.p
                // The app context is created and registered through contexts.b when absent, so the
                // write below always lands on an entry the scope holds.
                var app = contexts.e("app", io.sentry.protocol.a_2::class.java) as io.sentry.protocol.a_2?
                if (app == null)
                {
                    app = io.sentry.protocol.a_2()
                    contexts.b(app)
                }
                // A null target clears the list, and a non-null name becomes a one-element list.
                val name = target as String?
                if (name == null)
                {
                    app.i = null
                }
                else
                {
                    val names = ArrayList<String>(1)
                    names.add(name)
                    app.i = names
                }
                
                // Observers receive the whole contexts object after the change so they stay in
                // step with the scope.
                for (observer in scope.k.scopeObservers)
                {
                    observer.d(contexts)
                }
            }
            
            13 ->
            {
                val instance = target as G_2
                // The time is recorded only while the atomic value is still 0, so once a session
                // start is stored, later calls leave it untouched.
                if (instance.a.get() == 0L)
                {
                    val session = scope.l
                    if (session != null)
                    {
                        (session.a?.clone() as Date?)?.let {
                            instance.a.set((session.a?.clone() as Date).time)
                        }
                    }
                }
            }
            
            14 ->
            {
                val instance = target as io.sentry.android.core.internal.gestures.f_2
                // Under scope.n, the scope is cleared only when scope.b is the same object as
                // instance.e, so a transaction that replaced it is left alone.
                synchronized(scope.n)
                {
                    if (scope.b === instance.e)
                    {
                        scope.a()
                    }
                }
            }
            
            else ->
            {
                val transaction = target as Ref.ObjectRef<Any?>
                transaction.element = scope.b
            }
        }
    }
    
    override fun l(configuration: V1.d_2): V1.e_2
    {
        val context = target as Context
        // Both a callback and a non-empty database name are required, and either one missing
        // throws IllegalArgumentException before anything is built.
        val callback = configuration.c ?: throw IllegalArgumentException("Must set a callback to create the configuration.")
        
        val name = configuration.b
        if (name == null || name.isEmpty())
        {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        V1.d_2(context, name, callback, true, true)
        // Returns an h_2 built from the context, name and callback with both boolean flags true.
        return h_2(context, name, callback, true, true)
    }
    
    override fun then(task: Task<Any?>): Any?
    {
        // On success the signed-in user is linked with the target credential, and the chained task
        // becomes the result; the !! throws if the result has no user. On failure the failed task
        // itself is returned.
        return if (task.isSuccessful)
        {
            val result = task.result as AuthResult
            result.user!!.linkWithCredential(target as AuthCredential)
        }
        else
        {
            task
        }
    }
    
    override fun onComplete(task: Task<Any?>)
    {
        when (kind)
        {
            3 ->
            {
                val instance = target as I3.a_2
                if (task.isSuccessful)
                {
                    instance.e(t3.h_2.c(instance.g))
                }
                else
                {
                    // A resolvable failure is wrapped with code 100 and its resolution so the UI
                    // can start it; any other failure is logged and wrapped as an error with code
                    // 0.
                    if (task.exception is ResolvableApiException)
                    {
                        // if resolution is required
                        val resolvable = task.exception as ResolvableApiException
                        instance.e(t3.h_2.a(t3.e_2(100, resolvable.resolution)))
                    }
                    else
                    {
                        // not resolvable - fatal error
                        Log.w("SmartLockViewModel", "Non-resolvable exception: ${task.exception}")
                        
                        instance.e(t3.h_2.a(s3.f_2("Error when saving credential.", 0, task.exception)))
                    }
                }
            }
            
            else ->
            {
                // Every kind other than 3 completes the target deferred from the task's outcome.
                TasksKt.a(target as CompletableDeferred<Any?>, task)
            }
        }
    }
    
    override fun onFailure(e: Exception)
    {
        // Kinds 1 and the default wrap the exception via t3.h_2.a; kind 2 special-cases
        // collisions, and kind 18 cancels the activity.
        when (kind)
        {
            1 ->
            {
                val resource = t3.h_2.a(e)
                (target as F3.g_2).e(resource)
            }
            
            2 ->
            {
                val instance = target as H3.a_2
                // A user collision hands its updated credential to f instead of reporting an
                // error.
                if (e is FirebaseAuthUserCollisionException)
                {
                    instance.f(e.updatedCredential)
                }
                else
                {
                    instance.e(t3.h_2.a(e))
                }
            }
            
            18 ->
            {
                KickoffActivity.f
                val instance = target as KickoffActivity
                // The activity is finished with RESULT_CANCELED and an error that carries the
                // original exception.
                instance.i(Activity.RESULT_CANCELED, s3.h_2.d(s3.f_2(android.support.v4.media.session.a_2.M(2), 2, e)))
            }
            
            else ->
            {
                val resource = t3.h_2.a(e)
                (target as u3.f_2).e(resource)
            }
        }
    }
    
    override fun onNavigationItemSelected(item: MenuItem): Boolean
    {
        return NavigationUI.e(target as NavController, item)
    }
    
    override fun onSuccess(result: Any?)
    {
        // Forwards the success value unchanged to the target function through MainActivity.
        MainActivity.invokeUpdateCallback(target as (Any?) -> Unit, result)
    }
    
    override fun perform(view: View, arguments: q_2?): Boolean
    {
        return BottomSheetDragHandleView.c(target as BottomSheetDragHandleView, view)
    }
    
    override fun run(canvas: Canvas)
    {
        // Kind 8 draws the mask of a MaskableFrameLayout, and any other kind draws for a
        // NavigationView.
        when (kind)
        {
            8 ->
            {
                MaskableFrameLayout.b(target as MaskableFrameLayout, canvas)
            }
            
            else ->
            {
                NavigationView.a(target as NavigationView, canvas)
            }
        }
    }
    
    override fun create(call: Call): EventListener
    {
        // Creates one listener per OkHttp call by passing the shared target listener and the call
        // to Util.a.
        return Util.a(target as EventListener, call)
    }
}
