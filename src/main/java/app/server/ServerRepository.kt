/*
 * Loads the VPN server list for a caller-supplied action, which is always invoked on the main
 * dispatcher whether the list comes from the cache or the bundled local data. A cached non-empty
 * list is handed over at once. Otherwise the code signs in to Firebase if needed and reads a
 * Firestore document through ServerListLoader. Meanwhile a delayed coroutine and any sign-in
 * failure fall back to the local list. The delivered flag is shared by these paths and
 * ServerListLoader, so loadLocal hands a result to the action at most once per call.
 */
package app.server

import com.free.tools.mylibrary.BaseApplication
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tools.free.fast.vpn.base.App
import com.tools.free.fast.vpn.main.ConnServerEntity
import com.tools.free.fast.vpn.servers.ClientSupport
import com.tools.free.fast.vpn.servers.ServerEntity
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ServerRepository {
    /**
     * Cache checked first by fetchServers; while it holds any entries, no sign-in or Firestore
     * read happens.
     */
    var servers: ArrayList<ConnServerEntity>? = null

    fun fetchServers(action: (ArrayList<ConnServerEntity>?)->Unit, delayMillis: Long) {
        if (!servers.isNullOrEmpty()) {
            // Posted to the main dispatcher, matching how loadLocal delivers its result.
            GlobalScope.launch(Dispatchers.Main) { action(servers) }
            return
        }
        // Guards that the list is handed to the action only once
        val delivered = AtomicBoolean(false)
        // Delivers the cached list, or else the bundled local list
        val loadLocal: () -> Unit = {
            if (!delivered.getAndSet(true)) {
                // The cache is checked again here because it may have been filled after
                // fetchServers first found it empty.
                val result = if (servers.isNullOrEmpty()) {
                    val localData = ArrayList<ConnServerEntity>()
                    val data = ClientSupport.local(App.appContext)
                    // A null parse result leaves localData empty, so the action then receives an
                    // empty list rather than null.
                    parseServerEntity(data)?.let {
                        it.list?.forEach { country ->
                            country.citys?.forEach { city ->
                                localData.add(ConnServerEntity(false, country.cCode, country.cName, city.cName, city.ip, city.port, city.pwd, city.method))
                            }
                        }
                    }
                    BaseApplication.logCrash(App.appContext, "${localData.size.toString()}  $localData")
                    localData
                } else {
                    servers
                }
                GlobalScope.launch(Dispatchers.Main) {
                    action(result)
                }
            }
        }
        // Timeout fallback: after delayMillis loadLocal runs, and if something already set the
        // delivered flag this call does nothing.
        GlobalScope.launch {
            delay(delayMillis)
            loadLocal()
        }
        // A failed anonymous sign-in falls back to the local list at once instead of waiting for
        // the timer.
        val onAuthResult: (Boolean)->Unit = { isAuthed ->
            if (!isAuthed) {
                loadLocal()
            } else {
                // The loader receives the same loadLocal and delivered flag, so every path shares
                // one once-only guard.
                FirebaseFirestore.getInstance().collection("operationConfig").document("servers").get()
                    .addOnCompleteListener(ServerListLoader(this@ServerRepository, loadLocal, delivered, action))
            }
        }
        val auth = FirebaseAuth.getInstance()
        // Anonymous sign-in happens only when no user is signed in; an existing user goes straight
        // to the Firestore read.
        if (auth.currentUser == null) {
            auth.signInAnonymously().addOnCompleteListener {
                onAuthResult(it.isSuccessful)
            }
        } else {
            onAuthResult(true)
        }
    }

    private class ServerListType: TypeToken<ServerEntity>()

    /**
     * Any exception thrown while parsing is swallowed, and the method returns null instead.
     */
    fun parseServerEntity(str: String): ServerEntity? {
        var serverEntity: ServerEntity? = null
        try {
            ServerListType().apply {
                val gSon = Gson()
                serverEntity = gSon.fromJson(str, this.type)
            }
        } catch (e: Exception) {
        }
        return serverEntity
    }
}
