/*
 * Shows the outcome of a connection change: the key_type extra chooses the state look, and the
 * flag and city come from App2.connectionInfo. Leaving through back, by the system key or the back
 * image, sets MainPresenter.adPending so the main screen shows a back ad on resume.
 */
package com.tools.free.fast.vpn.main

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.ads.loader.AdManager
import app.connect.ResultAdLambda
import app.flag.CountryFlags
import com.free.tools.mylibrary.ui.BaseActivity
import com.tools.free.fast.vpn.base.App
import app.core.data.App2
import free.proxy.speed.vpnmaster.R

class ResultActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_result

    override fun onBackPressed() {
        MainPresenter.adPending = true
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to -1 when the extra is absent; any value other than 2 keeps the layout's
        // default state views.
        val resultType = intent.getIntExtra("key_type", -1)
        if (resultType == 2) {
            findViewById<ImageView>(R.id.img_state).setImageResource(R.mipmap.ic_disconnect)
            findViewById<TextView>(R.id.tv_state).setTextColor(Color.parseColor("#FFBB33"))
            findViewById<TextView>(R.id.tv_state).text = getString(R.string.disconnected)
        }

        val code = App2.connectionInfo?.countryCode ?: ""
        var flag = CountryFlags.getFlagResource(code)
        // A negative lookup result means no flag for the code, so the default flag is shown.
        if (flag < 0) flag = R.mipmap.flag_default
        findViewById<ImageView>(R.id.img_flag).setImageResource(flag)
        findViewById<TextView>(R.id.tv_location).text = App2.connectionInfo?.cityName ?: ""
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            // Routed through onBackPressed so that the back image also sets adPending.
            onBackPressed()
        }
        // The result of loading the report ad is handled by a ResultAdLambda bound to this
        // activity.
        AdManager.loadAd(App.appContext, AdManager.reportPlacement, true, ResultAdLambda(this))
    }
}
