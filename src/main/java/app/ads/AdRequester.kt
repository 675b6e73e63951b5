/*
 * Tracks whether one ad placement has a request in progress, with a 30-second timeout that clears
 * the flag. Callers change the state through setIsRequesting, which cancels any pending timeout
 * whenever the value actually changes.
 */
package app.ads

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdRequester(
    val adPlacementName: String,  // 广告位名称，如 "start"、"home" 等
    var requestListener: ((Boolean) -> Unit)? = null  // 广告请求状态监听器，默认为空
) {

    // 标记是否正在请求广告
    var isRequesting = false
    // 协程控制的 Job，初始为 null
    var job: Job? = null

    /**
     * 设置是否正在请求广告的状态。如果状态发生变化，会取消先前的协程任务，并在需要的情况下启动新的延迟任务。
     */
    fun setIsRequesting(requesting: Boolean) {
        // 如果状态发生变化
        if (isRequesting != requesting) {
            // 取消当前的协程任务
            job?.cancel()
            // 如果将要开始请求，启动一个延迟30秒的协程任务
            if (requesting) {
                // Example: calling true at 0 s and nothing else leaves the flag false at 30 s.
                // Calling true again while already true skips this branch, so the timer is not
                // restarted.
                job = GlobalScope.launch(Dispatchers.Main) {
                    // 延迟30秒后自动取消请求状态
                    delay(30000)
                    // The field is written directly rather than through setIsRequesting, so job
                    // still points at this finished coroutine.
                    isRequesting = false
                }
            }
        }
        // 更新当前请求状态
        isRequesting = requesting
    }

    /**
     * 返回当前请求状态的描述字符串，格式为 "adPlacementName isRequesting-> true/false"。
     */
    override fun toString(): String {
        return "${adPlacementName} isRequesting-> ${isRequesting}"
    }
}
