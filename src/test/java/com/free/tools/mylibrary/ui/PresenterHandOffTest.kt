/*
 * Checks IPresenter.callOnMainThread under Robolectric, where the test body runs on the main
 * looper's thread. A call from a worker blocks until the main looper is idled, then returns the
 * action's result. onDestroy releases a blocked call with null. A call made on the main thread
 * runs at once and receives the view.
 */
package com.free.tools.mylibrary.ui

import android.os.Looper
import kotlin.concurrent.thread
import lib.mvp.base.common.view.BaseView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PresenterHandOffTest {

    /**
     * Minimal view; the presenter's constructor is its only user here.
     */
    private class View : BaseView {
        override fun showLoading(show: Boolean) {}
    }

    private val view = View()
    private val presenter = IPresenter(view)
    private val main = Looper.getMainLooper().thread

    @Test
    fun fromAnotherThreadTheActionRunsOnMainAndItsResultComesBack() {
        var ranOn: Thread? = null
        var result: String? = null
        val worker = thread { result = presenter.callOnMainThread { ranOn = Thread.currentThread(); "done" } }

        // After 300 ms the worker is still blocked, because nothing has run the main looper yet.
        worker.join(300)
        assertTrue("waits for the main looper", worker.isAlive)
        assertNull(ranOn)

        // Runs queued main-looper work every 10 ms until the worker returns or 5 s have passed.
        val deadline = System.currentTimeMillis() + 5000
        while (worker.isAlive && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            worker.join(10)
        }
        assertSame(main, ranOn)
        assertEquals("done", result)
    }

    @Test
    fun destroyWakesACallStillWaitingWithNull() {
        var result: String? = "unset"
        // Daemon, so a worker left blocked cannot keep the JVM running.
        val worker = thread(isDaemon = true) { result = presenter.callOnMainThread { "done" } }
        worker.join(300)
        assertTrue("waits for the main looper", worker.isAlive)

        presenter.onDestroy()
        worker.join(5000)
        assertFalse(worker.isAlive)
        assertNull(result)
    }

    @Test
    fun onTheMainThreadTheActionRunsAtOnce() {
        // Confirms the premise that the test body runs on the main looper's thread.
        assertSame(main, Thread.currentThread())
        var got: BaseView? = null
        assertEquals(42, presenter.callOnMainThread { got = it; 42 })
        assertSame(view, got)
    }
}
