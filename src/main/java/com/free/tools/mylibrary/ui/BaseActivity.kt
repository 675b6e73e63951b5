package com.free.tools.mylibrary.ui

import android.graphics.Color
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    /**
     * True only between onPause and the next onStart or onResume.
     */
    @Suppress("PropertyName")
    protected open var paused = false

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        g.z.a.j(this,
            Color.parseColor("#0A2966"), false)
        paused = false
        // Each subclass supplies its own layout id, which is set here after the g.z.a.j call.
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
