package com.github.shadowsocks.basic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PackageChangesReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Does nothing unless EXTRA_REPLACING is true. A missing extra counts as false.
        if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return
        }
    }
}
