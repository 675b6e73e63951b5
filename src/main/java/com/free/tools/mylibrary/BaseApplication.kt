/*
 * Sets up app-wide state when the process starts and offers a static helper that appends
 * timestamped messages to a crash log in the app's private files directory. onCreate initialises
 * MMKV before building an ApplicationHandler. logError only prints the stack trace.
 */
package com.free.tools.mylibrary

import android.app.Application
import android.content.Context

import com.tencent.mmkv.MMKV

import lib.mvp.base.common.ApplicationHandler

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class BaseApplication : Application() {

    companion object {

        @JvmStatic
        fun logCrash(context: Context, msg: String) {

            val dir = File(context.filesDir.toString() + "/crash")

            if (!dir.exists()) {
                dir.mkdirs()
            }

            val f = File(dir.absolutePath + "/crash.log")

            if (!f.exists()) {
                f.createNewFile()
            }

            val content = "\n********************\n"
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

            val time = sdf.format(Date(System.currentTimeMillis()))
            // Each entry is a separator line, then the formatted time, then the message on its own
            // line. Earlier entries are kept.
            f.appendText("$content $time \n$msg")

        }

    }


    open fun logError(e: Throwable) {
        e.printStackTrace()
    }


    override fun onCreate() {
        super.onCreate()
        MMKV.initialize(this)
        ApplicationHandler(this, null)
    }

}
