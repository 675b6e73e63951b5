/*
 * Drives the main screen of a VPN client: the chosen server, a connect button whose look follows
 * the service state, a native ad card, a side drawer, a first-run guide overlay and an upgrade
 * prompt built from remote JSON config. Taps on the connect button, and OK results from the
 * permission and server-picker screens, all lead into connect(), which starts or stops the
 * connection through the presenter. The stateReady flag is set by onStateChanged and gates
 * connect(), so no new request starts while a connection is starting or stopping. The selected
 * server is held in serverEntity and is saved as JSON in ConfigStore whenever the user picks a new
 * one.
 */
package com.tools.free.fast.vpn.main

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.free.tools.mylibrary.ui.BaseMvpActivity
import com.github.shadowsocks.bg.BaseService.State
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.tools.free.fast.vpn.base.App
import com.tools.free.fast.vpn.servers.ServerActivity
import com.tools.free.fast.vpn.slide.TermsActivity
import com.tools.free.fast.vpn.ui.views.GuideView
import app.ads.loader.AdManager
import app.ads.model.BaseNative
import app.config.ConfigStore
import app.config.MainConfig
import app.config.RemoteConfigLoader
import app.connect.ConnectAction
import app.connect.GuideClickAction
import app.connect.VpnServiceCallback
import app.flag.CountryFlags
import app.vpn.serverlist.geo.AnalyticsTracker
import vpnapp.client.core.common.shared.ui.CustomDialog
import vpnapp.client.core.common.shared.ui.guide.GuidePostRunnable
import app.core.data.App2
import app.connect.connectRoutine
import free.proxy.speed.vpnmaster.R
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class MainActivity : BaseMvpActivity<MainPresenter>(), VpnServiceCallback, View.OnClickListener {

    /**
     * Created only while the stored "ifc" flag is still true; connect() hides it after any attempt
     * that gets past its early returns.
     */
    var guideView: GuideView? = null
    /**
     * False until the first state callback arrives, and false again during Connecting and
     * Stopping; connect() and the server-picker result both refuse to act while it is false.
     */
    var stateReady = false
    /**
     * Set from the config's "force" field each time a dialog is built; onBackPressed reads it
     * together with the dialog's showing state.
     */
    var forceUpgrade = false
    var upgradeDialog: CustomDialog? = null
    /**
     * Replaced in onCreate by the server held in ConfigStore, then by each server the picker
     * returns.
     */
    var serverEntity: ConnServerEntity = ConnServerEntity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val navView = findViewById<NavigationView>(R.id.nav_view)
        val params = navView.layoutParams
        // The drawer takes three quarters of the screen width, e.g. a 1080 px wide screen gives
        // 810 px.
        params.width = resources.displayMetrics.widthPixels * 3 / 4
        navView.layoutParams = params

        serverEntity = ConfigStore.getInstance().server
        updateServerLabel()

        // The flag defaults to true, so the guide appears until connect() writes false; the null
        // check stops a second overlay being added.
        if (MainConfig.store.getBoolean("ifc", true) && guideView == null) {
            guideView = GuideView(this)
            window.decorView.let {
                it as ViewGroup
            }.addView(guideView!!.apply {
                setBackgroundColor(Color.parseColor("#E0000000"))
            }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            AnalyticsTracker.instance.logEvent("guide_conn_show")
            // Point the guide at the connect button
            val guide = guideView!!
            val target: View = layout_connect
            guide.targetView = target
            guide.clickCallback = GuideClickAction(this)
            // Posting defers the runnable to the target's message queue, so it runs after the view
            // is attached rather than during onCreate.
            target.post(GuidePostRunnable(guide, target))
        }

        // A non-forced check shows the dialog at most once per calendar day.
        checkUpgrade(false)

        img_logo.setOnClickListener {
        }
    }

    // Shows the upgrade dialog when a newer version is configured; returns true if it was shown
    fun checkUpgrade(force: Boolean): Boolean {
        val upgradeStr = RemoteConfigLoader.remoteConfig.getString("upgrade_config")
        // Empty config, invalid JSON, an up-to-date install or empty content each return false
        // without showing anything.
        if (upgradeStr.isEmpty()) {
            return false
        }

        var upgradeJson: JSONObject

        try {
            upgradeJson = JSONObject(upgradeStr)
        } catch (e: Exception) {
            return false
        }

        // A missing version reads as 0, which any version code meets, so no dialog follows.
        val version = upgradeJson.optLong("version", 0)

        val packageManager = App.appContext.packageManager
        val versionCode = if (packageManager != null) {
            packageManager.getPackageInfo(App.appContext.packageName, 0).versionCode.toLong()
        } else {
            0L
        }
        // E.g. installed code 12 against config version 15 continues; config version 12 or lower
        // returns false here.
        val upgraded = versionCode >= version
        if (upgraded) {
            return false
        }

        val content = upgradeJson.optString("content", "")
        if (content.isEmpty()) {
            return false
        }

        if (!force) {
            val store = ConfigStore.getInstance()
            val lastShowTime = store.store.getLong(store.upgradeKey, 0L)
            // Both times are floored to whole days since the epoch, so the dialog can reappear
            // after UTC midnight rather than 24 hours later; equal day numbers return false.
            val toDays = System.currentTimeMillis() / (1000 * 60 * 60 * 24)
            val lastShowDays = lastShowTime / (1000 * 60 * 60 * 24)

            if (toDays == lastShowDays) {
                return false
            }
        }

        // Only the exact string "true" counts; a missing field gives an empty string, and the
        // third CustomDialog argument is then true instead of false.
        forceUpgrade = "true" == upgradeJson.optString("force")
        upgradeDialog = if (forceUpgrade) {
            CustomDialog(this, R.layout.layout_dialog_upgrade, false)
        } else {
            CustomDialog(this, R.layout.layout_dialog_upgrade, true)
        }

        upgradeDialog?.getView<TextView>(R.id.tv_content)?.text = content
        // OK opens this app's store page, aimed at the store app when its package is installed,
        // else at any handler; if that start throws, a plain view intent for the same URL is
        // tried, and the dialog is dismissed either way. NEW_TASK is needed because the
        // application context starts the activity.
        upgradeDialog?.getView<TextView>(R.id.tv_ok)?.setOnClickListener {
            val pkg = packageName
            val uri = "https://play.google.com/store/apps/details?id=$pkg"
            val installed = try {
                App.appContext.packageManager
                        .getApplicationInfo("com.android.vending", 0)
                true
            } catch (e: Exception) {
                false
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse(uri)
            if (installed) {
                intent.setPackage("com.android.vending")
            }

            try {
                App.appContext.startActivity(intent)
            } catch (e: Exception) {
                val url = "https://play.google.com/store/apps/details?id=$pkg"
                try {
                    val intent1 = Intent(Intent.ACTION_VIEW)
                    intent1.data = Uri.parse(url)
                    intent1.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    App.appContext.startActivity(intent1)
                } catch (e1: Exception) {
                }
            }
            upgradeDialog?.dialog?.dismiss()
        }

        // Remember when the upgrade dialog was last shown
        val store = ConfigStore.getInstance()
        // Written on forced and daily checks alike, so a manual check also suppresses the
        // automatic prompt for the rest of that day.
        store.store.putLong(store.upgradeKey, System.currentTimeMillis())
        return true
    }

    fun updateServerLabel() {
        // Smart mode shows a generic label and the default flag; otherwise the city name and the
        // flag found for the country code.
        if (serverEntity.isSmart) {
            tv_servers.text = getString(R.string.fast_server)
            img_flag.setImageResource(R.mipmap.flag_default)
        } else {
            tv_servers.text = serverEntity.cityName
            img_flag.setImageResource(CountryFlags.getFlagResource(serverEntity.countryCode))
        }
    }

    /**
     * Binds the ad to the card's views by id and then registers them; the R.id.ad_choice layout is
     * shown only when the platform is "fb".
     */
    override fun onItemSelected(ad : BaseNative) {
        card_ad.visibility = View.VISIBLE
        ad_container.setAd(ad)
        ad_container.bindImageView(R.id.ad_icon)
        ad_container.bindHeadlineView(R.id.ad_title)
        ad_container.bindTextView(R.id.ad_desc)
        ad_container.bindMediaView(R.id.admob_media, R.id.fb_media)
        ad_container.bindView(R.id.ad_cta)
        if (ad.platform == "fb") {
            ad_container.showAdLayout(R.id.ad_choice)
        }
        ad_container.registerViews()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so declining the VPN permission or leaving the picker
        // without a choice changes nothing.
        if (RESULT_OK == resultCode) {
            when (requestCode) {
                REQUEST_CONNECT -> {
                    // Permission was granted, so connect() runs again and VpnService.prepare now
                    // returns null.
                    connect()
                }
                REQUEST_SERVER -> {
                    // A pick made mid-transition is refused with a toast and neither saved nor
                    // applied.
                    if ( !stateReady || App2.isServiceBusy() || App2.isPending() ) {
                        Toast.makeText(App.appContext, R.string.is_ing, Toast.LENGTH_SHORT).show()
                        return
                    }

                    // A missing or wrong-typed extra becomes null and the result is dropped.
                    val serverEntity = data?.getSerializableExtra("server_key") as? ConnServerEntity
                    serverEntity?.let {
                        this.serverEntity = it
                        // Update the UI with the selected server information
                        updateServerLabel()

                        val store = ConfigStore.getInstance()
                        // Saved as Gson JSON under ConfigStore's server key.
                        store.store.putString(store.serverKey, Gson().toJson(it))
                        // If already connected, connect() takes its stopping branch, so a pick
                        // while connected stops the connection rather than switching it.
                        connect()
                    }
                }
            }
        }
    }

    // A forced upgrade dialog can't be left with the back key
    override fun onBackPressed() {
        if (forceUpgrade && upgradeDialog?.dialog?.isShowing == true) {
            return
        }

        super.onBackPressed()
    }

    /**
     * Returns early while the state is not ready, the service is busy or pending, or VPN
     * permission must first be granted (that result comes back through onActivityResult);
     * otherwise it stops when connected and starts with the current server in any other state.
     */
    fun connect() {
        if (!stateReady) {
            return
        }

        if (App2.isServiceBusy()) {
            return
        }

        if (App2.isPending()) {
            return
        }

        // Ask for the VPN permission first
        val intent = VpnService.prepare(this)
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CONNECT)
            return
        }

        val presenter = mPresenter
        val connServerEntity= serverEntity

        // The ad preload runs on both branches, before the state changes.
        AdManager.preload(App.appContext, AdManager.reportPlacement)

        when (App2.state) {
            State.Connected -> {
                // The state is set to Stopping before the coroutine is launched on the main
                // dispatcher.
                presenter.setState(State.Stopping)
                presenter.launch(Dispatchers.Main) { connectRoutine(presenter) }
            }
            else -> {
                presenter.setState(State.Connecting)

                // The event records "Smart" or the chosen city name.
                AnalyticsTracker.instance.logEventWithParam("start_connect", "name", if (connServerEntity.isSmart) "Smart" else connServerEntity.cityName)

                presenter.launch(Dispatchers.Main) { ConnectAction(presenter, connServerEntity).connect(this) }
            }
        }

        // Reached only after a start or stop was launched, so the guide stays on later launches
        // until the user gets this far.
        MainConfig.store.putBoolean("ifc", false)
        guideView?.run {
            visibility = View.GONE
        }
    }

    override fun showLoading(show: Boolean) {
        // The animation is started only when showing; hiding just sets GONE.
        layout_loading.visibility = if (show) {
            progress_bar.playAnimation()
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onStateChanged(state: State) {
        // Mirrors the state into App2, which connect() and the server-picker check read;
        // stateReady is set true first and reset only by the two transitional branches.
        App2.state = state
        stateReady = true
        when (state) {
            State.Connected -> {
                tv_connect_state.text = getString(R.string.connected)
                layout_connect.setState(State.Connected)
            }
            State.Connecting -> {
                stateReady = false
                tv_connect_state.text = getString(R.string.connecting)
                layout_connect.setState(State.Connecting)
            }
            State.Stopping -> {
                stateReady = false
                tv_connect_state.text = getString(R.string.disconnecting)
                layout_connect.setState(State.Stopping)
            }
            else -> {
                tv_connect_state.text = getString(R.string.disconnected)
                layout_connect.setState(State.Stopped)
            }
        }
    }

    override fun onStopped() {
        AnalyticsTracker.instance.logEvent("connect_failed")
        // Logs the failure and builds a failure dialog whose OK button dismisses it.
        val customDialog = CustomDialog(this, false, 2)
        customDialog.getView<TextView>(R.id.tv_content)?.text = getString(R.string.connect_fail_content)
        customDialog.getView<TextView>(R.id.tv_ok)?.setOnClickListener(DismissClickListener(customDialog))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_connect -> {
                connect()
            }
            R.id.tv_privacy -> {
                drawer.closeDrawer(nav_view)
                startActivity(Intent(this, TermsActivity::class.java))
            }
            R.id.tv_contact_us -> {
                drawer.closeDrawer(nav_view)
                val emailIntent = Intent(Intent.ACTION_SENDTO)
                val address = "contact@mail.example"
                val title = ""
                emailIntent.data = Uri.parse("mailto:" + address)
                emailIntent.putExtra(Intent.EXTRA_EMAIL, address)
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, title)
                emailIntent.putExtra(Intent.EXTRA_TEXT, "[Speed VPN]")
                // The composer opens only if some app handles the mailto SENDTO intent; otherwise
                // the tap does nothing.
                if (emailIntent.resolveActivity(packageManager) != null) {
                    startActivity(emailIntent)
                }
            }
            R.id.tv_check_update -> {
                drawer.closeDrawer(nav_view)
                // checkUpgrade runs synchronously between show and hide, forced so the per-day
                // limit is skipped; false means nothing to show and gives the toast.
                showLoading(true)

                if (!checkUpgrade(true)) {
                    Toast.makeText(App.appContext, R.string.already_new_version,
                            Toast.LENGTH_SHORT).show()
                }

                showLoading(false)
            }
            R.id.tv_about -> {
            }
            R.id.tv_servers -> {
                // The chosen server arrives under REQUEST_SERVER in onActivityResult.
                startActivityForResult(Intent(this, ServerActivity::class.java), REQUEST_SERVER)
            }
            R.id.img_slide -> {
                // Opens the drawer only if it is closed; a tap while open leaves it as it is.
                if (!drawer.isDrawerOpen(nav_view)) {
                    drawer.openDrawer(nav_view)
                }
            }
        }
    }

    /**
     * Dismisses the wrapped dialog when clicked; onStopped uses it for the OK button.
     */
    class DismissClickListener(private val dialog: CustomDialog) : View.OnClickListener {

        override fun onClick(v: View?) {
            dialog.dialog.dismiss()
        }
    }

    companion object {
        /**
         * Request codes that tell the VPN permission result apart from the server-picker result.
         */
        private const val REQUEST_CONNECT = 1
        private const val REQUEST_SERVER = 2
    }
}
