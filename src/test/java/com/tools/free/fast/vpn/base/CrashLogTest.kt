/*
 * Makes a worker thread crash, then checks that the uncaught-exception handler appends the trace
 * with a date-time stamp to files/crash/crash.log and that LogActivity shows the whole file.
 * shownLog opens a fresh LogActivity each time, so it reads the file as it is at that moment.
 */
package com.tools.free.fast.vpn.base

import android.content.Intent
import android.widget.TextView
import app.Tour
import free.proxy.speed.vpnmaster.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 10: an uncaught crash is appended to files/crash/crash.log with a time stamp; LogActivity shows it. */
@RunWith(RobolectricTestRunner::class)
class CrashLogTest {

    private fun shownLog() =
        (Tour.open(Intent(Tour.app, LogActivity::class.java)) as LogActivity).findViewById<TextView>(R.id.tv_crash).text.toString()

    @Test
    fun crashIsLoggedAndShown() {
        val log = File(Tour.app.filesDir, "crash/crash.log")
        Tour.pass(200)
        // With no log file, LogActivity shows its "no crash" text, as the next assertion checks.
        log.delete()
        assertEquals("no crash", shownLog())

        val crash = Thread { throw IllegalStateException("boom in a worker") }
        crash.start()
        // The uncaught handler runs on the dying thread, so join returns only after the log is
        // written.
        crash.join()
        val text = log.readText()
        assertTrue(text.contains("java.lang.IllegalStateException: boom in a worker"))
        // Matches a stamp shaped like yyyy-MM-dd HH:mm:ss, for example 2020-01-31 23:59:59.
        assertTrue(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}").containsMatchIn(text))
        assertEquals(text, shownLog())
    }
}
