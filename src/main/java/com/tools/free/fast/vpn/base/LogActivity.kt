/*
 * Displays the stored crash log on creation by reading the whole file into the tv_crash text view.
 */
package com.tools.free.fast.vpn.base

import android.os.Bundle
import com.free.tools.mylibrary.ui.BaseActivity
import free.proxy.speed.vpnmaster.R
import kotlinx.android.synthetic.main.activity_log.*
import java.io.File

class LogActivity : BaseActivity(){
    override fun getLayoutId(): Int = R.layout.activity_log

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The path sits under the app's private files directory, in its crash subfolder.
        val file = File(filesDir.toString() + "/crash/crash.log")
        if (file.exists()) {
            tv_crash.text = file.readText()
        } else {
            tv_crash.text = "no crash"
        }
    }
}
