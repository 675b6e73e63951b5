/*
 * Base activity that tints the status bar and inflates the layout each subclass names. It tracks
 * in paused whether the activity is paused: onPause sets it, and creation, onStart and onResume
 * clear it.
 */
package com.free.tools.mylibrary.ui

import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import app.util.setStatusBarColor

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Open so subclasses can override it. It stays false from onStart until the next onPause.
     */
    @Suppress("PropertyName")
    open var paused = false

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor(this,
            Color.parseColor("#0A2966"), false)
        paused = false
        // Each subclass supplies its own layout id, which is set here after the status bar colour.
        setContentView(getLayoutId())

    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        paused = false
    }

    override fun onStart() {
        super.onStart()
        paused = false
    }
}
