/*
 * Base activity that creates a presenter for known subclasses and registers it as a lifecycle
 * observer. The presenter then gets the activity's lifecycle callbacks until onDestroy removes it.
 */
package com.free.tools.mylibrary.ui

import android.app.Activity
import android.os.Bundle

import com.tools.free.fast.vpn.main.MainActivity
import com.tools.free.fast.vpn.main.MainPresenter

import lib.mvp.base.common.view.BaseView

abstract class BaseMvpActivity<T : IPresenter<out BaseView>> : BaseActivity() {

    protected lateinit var mPresenter: T

    open val activity: Activity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MainActivity's presenter is a MainPresenter. Any other subclass leaves mPresenter
        // unassigned.
        when (this) {
            is MainActivity -> {
                // The presenter receives the activity itself as its view callback.
                mPresenter = MainPresenter(this)
            }
            else -> {

            }
        }


        lifecycle.addObserver(mPresenter)

    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(mPresenter)
    }



}
