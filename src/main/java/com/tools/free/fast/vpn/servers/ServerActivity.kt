/*
 * Shows the server list in a RecyclerView, filling it from the ServerRepository.fetchServers
 * callback while a loading layout is visible. A tap on a list row or on the fast-server row goes
 * through one listener, which returns the chosen ConnServerEntity to the caller and finishes.
 * Leaving by back press or the back image instead sets MainPresenter.adPending.
 */
package com.tools.free.fast.vpn.servers

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.ads.loader.AdManager
import app.core.data.App2
import app.server.ServerAdapter
import app.server.ServerRepository
import app.vpn.serverlist.geo.AnalyticsTracker
import com.free.tools.mylibrary.ui.BaseActivity
import com.tools.free.fast.vpn.base.App
import com.tools.free.fast.vpn.main.ConnServerEntity
import com.tools.free.fast.vpn.main.MainPresenter
import free.proxy.speed.vpnmaster.R
import kotlinx.android.synthetic.main.activity_servers.*

class ServerActivity : BaseActivity() {

    // Shared by the adapter and the fast-server row, so both selections end the same way. The
    // entity is stored under "server_key", RESULT_OK is set, "click_server" is logged with the
    // country code, and the activity finishes. setResult must run before finish so the caller
    // receives the intent.
    private val selectListener = object : ServerAdapter.OnServerClickListener {

        override fun onServerClick(entity: ConnServerEntity) {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putSerializable("server_key", entity)
            intent.putExtras(bundle)
            setResult(RESULT_OK, intent)
            AnalyticsTracker.instance.logEventWithParam("click_server", "name", entity.countryCode)
            finish()
        }

    }

    // Property initializers run in declaration order, so selectListener must stay declared above
    // this line or the adapter would receive null.
    private val adapter = ServerAdapter(this, selectListener)

    override fun getLayoutId() = R.layout.activity_servers

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preload the back placement
        if (!App2.isPremium() && !App2.isTrial()) {
            AdManager.preload(App.appContext, AdManager.backPlacement)
        }

        tv_page_title.text = getString(R.string.choose_server)

        rv_content.layoutManager = LinearLayoutManager(this)
        rv_content.adapter = adapter

        showLoading(true)

        ServerRepository.fetchServers(
            action = { servers ->
                showLoading(false)
                if (!servers.isNullOrEmpty()) {
                    adapter.servers = servers
                    adapter.notifyDataSetChanged()
                }
            },
            delayMillis = 8000
        )

        tv_fast_server.setOnClickListener {
            // The fast-server row reuses the same result path, sending an entity built only from
            // isSmart = true.
            selectListener.onServerClick(ConnServerEntity(isSmart = true))
        }

        img_back.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // Set before super.onBackPressed so the flag is in place by the time this screen closes;
        // img_back also routes here, while a server tap does not set it.
        MainPresenter.adPending = !App2.isPremium() && !App2.isTrial()
        super.onBackPressed()
    }

    // Showing makes the layout visible and starts progress_bar's animation; hiding only sets the
    // layout to GONE.
    private fun showLoading(show: Boolean) {
        if (show) {
            layout_loading.visibility = View.VISIBLE
            progress_bar.playAnimation()
        } else {
            layout_loading.visibility = View.GONE
        }
    }
}
