package com.free.tools.mylibrary.ui

import android.app.Activity
import android.os.Bundle

import com.tools.free.fast.vpn.main.MainActivity
import com.tools.free.fast.vpn.main.MainPresenter

import lib.mvp.base.common.view.BaseView

abstract class BaseMvpActivity<T : IPresenter<out BaseView>> : BaseActivity() {

    protected lateinit var mPresenter: T
        private set

    open val activity: Activity = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This cast is unchecked, so T must be MainPresenter's type for MainActivity. Any other
        // subclass leaves mPresenter unassigned.
        @Suppress("UNCHECKED_CAST")
        when (this) {
            is MainActivity -> {
                mPresenter = MainPresenter(this) as T
            }
            else -> {

            }
        }


        // The presenter follows this activity's lifecycle events until it is removed in onDestroy.
        lifecycle.addObserver(mPresenter)

    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(mPresenter)
    }



}
