package com.free.tools.mylibrary.ui

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import lib.mvp.base.common.view.BaseView

import java.util.Collections
import java.util.concurrent.Semaphore

import kotlin.jvm.internal.Ref

open class IPresenter<ViewCallback : BaseView>(callback: ViewCallback) : LifecycleObserver {

   var viewCallback: ViewCallback = callback

    private var handler: Handler? = null

    // The semaphores of calls still waiting for their posted action, so onDestroy can wake them.
    private val waiting = Collections.synchronizedSet(HashSet<Semaphore>())

    // Off the main thread, posts the action to the main looper and blocks until it has run
    fun <T> callOnMainThread(action: (viewCallback: ViewCallback) -> T): T? {
        val viewCallback: ViewCallback = viewCallback
        return when {
            Looper.myLooper() == Looper.getMainLooper() -> action(viewCallback)
            else -> {
                // The semaphore has one permit, which is taken at once. The second acquire below
                // then blocks until ActionRunnable releases the permit.
                val semaphore = Semaphore(1)
                try {
                    semaphore.acquire()
                } catch (e: Exception) {
                    Thread.currentThread().interrupt()
                }

                // Carries the action's result back from the main thread. It stays null if the
                // action throws.
                val ref = Ref.ObjectRef<T?>()
                ref.element = null

                // The handler is created lazily. onDestroy drops it, and a later call creates it
                // again.
                if (handler == null) {
                    handler = Handler(Looper.getMainLooper())
                }

                waiting.add(semaphore)
                val runnable = ActionRunnable(viewCallback, ref, semaphore, this, action)
                handler?.post(runnable)

                try {
                    semaphore.acquire()
                } catch (e: Exception) {
                    // Interrupted: the action is withdrawn if it has not started, and the
                    // interrupt is kept for the caller.
                    handler?.removeCallbacks(runnable)
                    Thread.currentThread().interrupt()
                } finally {
                    waiting.remove(semaphore)
                    // Gives the permit back, so the semaphore ends each call with one permit.
                    semaphore.release()
                }
                ref.element
            }
        }
    }




    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        // Discards any actions that have been posted but have not yet run, and wakes their callers,
        // which then get null.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        synchronized(waiting) { waiting.forEach { it.release() } }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {

    }
}
