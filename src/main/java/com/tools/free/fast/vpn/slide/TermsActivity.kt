/*
 * Shows the terms layout, letting tv_content scroll its own text through ScrollingMovementMethod;
 * the back image finishes the screen.
 */
package com.tools.free.fast.vpn.slide

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import com.free.tools.mylibrary.ui.BaseActivity
import free.proxy.speed.vpnmaster.R
import kotlinx.android.synthetic.main.activity_terms.*

class TermsActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_terms

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tv_content.movementMethod = ScrollingMovementMethod.getInstance()
        img_back.setOnClickListener { finish() }
    }
}
