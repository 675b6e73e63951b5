package app.service.ping

import app.core.data.ConnectionInfo
import com.tools.free.fast.vpn.main.ConnServerEntity
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

/**
 * owner supplies the timeout, the log, the job list and the finish callback; in each pair only the
 * ConnectionInfo is probed, and the whole pair appears in the success log line.
 */
internal class ProxyProbeCoroutine(
    private val owner: ServerFilter,
    private val pairs: ArrayList<Pair<ConnServerEntity, ConnectionInfo>>
) {

    /**
     * Suspends for the full wait before reporting, then returns after finishFiltering has been
     * called.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        owner.jobs.clear()

        val successful = ArrayList<ConnectionInfo>()

        val urls = arrayListOf(
            "https://www.qualcomm.cn/generate_204",
            "https://www.google.com/generate_204"
        )

        for (pair in pairs) {
            // Each server gets its own coroutine on the IO dispatcher, a child of the caller's
            // scope, so cancelling that scope also cancels the probes.
            val job = scope.launch(Dispatchers.IO) {
                val (_, info) = pair

                val onSuccess = object : (ConnectionInfo) -> Unit {
                    override fun invoke(result: ConnectionInfo) {
                        // Probes finish on several IO threads at once.
                        synchronized(successful) { successful.add(result) }
                        owner.log("连通测试完成:->$pair")
                    }
                }

                // 本地 SOCKS 端口
                val localPort = info.localPort

                // --- 1. 配置 OkHttpClient ---
                val clientBuilder = OkHttpClient.Builder()
                val loggingInterceptor = HttpLoggingInterceptor()
                loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
                // The same owner.timeoutSeconds bounds connect, write and read for each probe.
                clientBuilder.connectTimeout(owner.timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(owner.timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(owner.timeoutSeconds, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)

                // --- 2. 配置所有目标 URL 共享的 SOCKS5 代理 ---
                val socks5Proxy = Proxy(
                    Proxy.Type.SOCKS,
                    InetSocketAddress("127.0.0.1", localPort)
                )
                clientBuilder.proxy(socks5Proxy)

                // --- 3. 构建 OkHttpClient ---
                val client = clientBuilder.build()

                // --- 4. 创建用于跟踪是否已成功连接的原子布尔值 ---
                // 这样可以确保“代理可用”只被回调一次
                val connected = AtomicBoolean(false)

                // --- 5. 遍历所有 URL，逐个创建并发请求 ---
                for (targetUrl in urls) {
                    // --- 6. 构建请求 ---
                    val newUrl = if (targetUrl.startsWith("ws:", true)) {
                        "http:" + targetUrl.substring(3)
                    } else if (targetUrl.startsWith("wss:", true)) {
                        "https:" + targetUrl.substring(4)
                    } else targetUrl
                    val request = Request.Builder().url(newUrl.toHttpUrl()).get().build()

                    // --- 7. 创建请求，并在子协程中同步执行 ---
                    val call = client.newCall(request)

                    // These children inherit the IO dispatcher, so both URLs are requested at the
                    // same time and each blocking call holds its own thread.
                    launch {
                        try {
                            // Blocks until a response arrives or a timeout throws; any exception
                            // is caught below and only logged.
                            val response = call.execute()
                            val code = response.code
                            // Only the status code is needed, so the response is closed right away
                            // to release its connection.
                            response.close()
                            // Any status from 200 to 299 counts as success: 204 passes, while 302
                            // or 403 does not.
                            var result = 200 <= code && code <= 299
                            if (result) {
                                // 使用 CAS 操作确保回调只执行一次
                                if (connected.compareAndSet(false, true)) {
                                    onSuccess.invoke(info) // 第一个成功返回的代理，触发回调
                                }
                            }
                            owner.log("proxy2 test domain:"
                                    + targetUrl + ' ' + info.host +  ' ' + localPort +  ' ' + result +  ' ' + info)
                        } catch (e: Exception) {
                            owner.log("proxy2 test domain:"
                                    + targetUrl + ' ' + info.host +  ' ' + localPort +  ' ' + e.message)
                        }
                    }
                }
            }

            // Kept in owner.jobs so the owner can cancel probes that are still running.
            owner.jobs.add(job)
        }

        // Waits one second past the per-call timeout. For example, timeoutSeconds 5 gives 6000 ms.
        // Only probes that have succeeded by then are in the list passed on, as a copy that later
        // successes don't change.
        delay(1000L * (owner.timeoutSeconds + 1))
        owner.finishFiltering(synchronized(successful) { ArrayList(successful) })
    }
}
