package lib.mvp.base.common

import com.free.tools.mylibrary.BaseApplication
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Takes over uncaught exceptions: the stack trace is appended to the crash log, reported through
 * logError, then handed to the handler that was there before (the current default when none is
 * given).
 */
class ApplicationHandler(
    private val app: BaseApplication,
    handler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    private val previous = handler ?: Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        val trace = StringWriter()
        e.printStackTrace(PrintWriter(trace))
        BaseApplication.logCrash(app, trace.toString())
        app.logError(e)
        previous?.uncaughtException(t, e)
    }
}
