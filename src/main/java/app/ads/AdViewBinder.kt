/*
 * Inflates one of two native-ad layouts into a container and fills it from a BaseNative through
 * NativeAdView bindings. It then runs a skip countdown, after which the close area becomes
 * clickable. The layout and the background are both picked at random, and bindAd returns the
 * colour paired with the chosen background. The countdown runs in the supplied scope, so
 * cancelling that scope stops it and leaves the close button hidden. Callback.onCountdownStart
 * fires as the countdown begins, and onClose fires on each click once the countdown has ended.
 */
package app.ads

import android.animation.ValueAnimator
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import app.ads.model.BaseNative
import app.util.dip2px
import com.tools.free.fast.vpn.ad.view.CircleProgress
import com.tools.free.fast.vpn.ad.view.NativeAdView
import com.tools.free.fast.vpn.base.App
import free.proxy.speed.vpnmaster.R
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 广告绑定类，负责将 NativeAd 绑定到 UI，并处理动画、跳过逻辑等
class AdViewBinder(val coroutineScope: CoroutineScope) {

    /**
     * onCountdownStart is called once per bindAd; onClose is called on every click of the close
     * area after the countdown.
     */
    interface Callback {
        fun onClose()
        fun onCountdownStart()
    }

    // 背景图资源数组
    val backgroundResIds = intArrayOf(
        R.drawable.bg_ad_green,
        R.drawable.bg_ad_indigo,
        R.drawable.bg_ad_peakgreen
    )

    // 将广告数据绑定到容器，并处理跳过、关闭逻辑；返回与所选背景对应的颜色
    fun bindAd(ad: BaseNative, adContainer: ViewGroup, callback: Callback): Int {
        val adConfig = ad.getConfig()

        // nextInt(101) gives 0..100. With imgStyle 0.3 the threshold is 30, so values 0..29 pick
        // the top layout. With imgStyle 0 the center layout is always used, and with 1.0 the top
        // layout wins 100 times in 101.
        val adView: View = if (Random().nextInt(101) < adConfig.imgStyle * 100) {
            LayoutInflater.from(App.appContext).inflate(R.layout.layout_ad_top, null)
        } else {
            LayoutInflater.from(App.appContext).inflate(R.layout.layout_ad_center, null)
        }

        // Clearing first keeps a reused container from stacking an old ad under the new one.
        adContainer.removeAllViews()
        adContainer.addView(adView)

        // 随机选取背景图
        val backgroundIndex = Random().nextInt(backgroundResIds.size)
        val adBgRes = backgroundResIds[backgroundIndex]
        // The branches follow the order of backgroundResIds; a fourth background added to the
        // array would fall into the else colour.
        val closeBgColor = when (backgroundIndex) {
            0 -> Color.parseColor("#83BB5B") // bg_ad_green
            1 -> Color.parseColor("#24C9D3") // bg_ad_indigo
            else -> Color.parseColor("#5CBA7E") // bg_ad_peakgreen
        }

        val nativeAdView: NativeAdView = adView.findViewById(R.id.ad_view)
        nativeAdView.setBackgroundResource(adBgRes)

        // 将广告数据赋值给 NativeAdView
        nativeAdView.setAd(ad)

        // 绑定视图元素
        nativeAdView.bindImageView(R.id.ad_icon)
        nativeAdView.bindHeadlineView(R.id.ad_title)
        nativeAdView.bindTextView(R.id.ad_desc)
        nativeAdView.bindMediaView(R.id.ad_img, R.id.ad_media)
        nativeAdView.bindView(R.id.ad_action)

        // The ad choice area is shown only when the platform string equals "fb".
        if (ad.getPlatform() == "fb") {  // FB 广告显示广告选择区域
            nativeAdView.showAdLayout(R.id.ad_choice)
        }

        // 更新注册的视图
        nativeAdView.registerViews()

        val adCloseLayout = nativeAdView.findViewById<View>(R.id.layout_close)
        // skipSize is in dp. It is converted to pixels, truncated to Int, and used for both sides,
        // so the close area is square. Reassigning layoutParams below makes the view apply the new
        // size.
        val layoutParams = adCloseLayout.layoutParams

        // 设置跳过区域的尺寸
        layoutParams.width =
            App.appContext.dip2px(adConfig.skipSize).toInt()
        layoutParams.height =
            App.appContext.dip2px(adConfig.skipSize).toInt()
        adCloseLayout.layoutParams = layoutParams

        val adTimeTv = nativeAdView.findViewById<TextView>(R.id.tv_time)
        // The close image stays hidden until the countdown loop finishes.
        val adCloseImg = nativeAdView.findViewById<ImageView>(R.id.ad_close)
        val adTimeProgress = nativeAdView.findViewById<CircleProgress>(R.id.countdown)

        // 初始化关闭按钮为不可见
        adCloseImg.visibility = View.INVISIBLE

        coroutineScope.launch(Dispatchers.Main) {
            // 跳过时间大于 0 时播放倒计时圆环动画
            if (adConfig.skipTime > 0) {
                // The ring sweep falls linearly from 360 to 0 over skipTime seconds. For example,
                // with skipTime 5 the duration is 5000 ms and the sweep is 180 at 2.5 s.
                val skipAnim = ValueAnimator.ofFloat(360f, 0f)
                skipAnim.interpolator = LinearInterpolator()
                skipAnim.duration = adConfig.skipTime * 1000L
                skipAnim.addUpdateListener { valueAnimator ->
                    val value = valueAnimator.animatedValue as Float
                    adTimeProgress.sweepAngle = value
                    adTimeProgress.invalidate()
                }
                skipAnim.start()
            } else {
                // When skipTime is 0 or negative, the ring is drawn empty, the loop below never
                // runs, and the close button appears at once.
                adTimeProgress.sweepAngle = 0f
                adTimeProgress.invalidate()
            }

            callback.onCountdownStart()
            // 启动跳过倒计时
            val countdownTime = adConfig.skipTime
            adTimeTv.text = countdownTime.toString()
            var t = countdownTime
            // The text and the animator run on separate timers. For skipTime 3 the text shows 3,
            // 2, 1 and 0 a second apart, then is cleared.
            while (t > 0) {
                delay(1000L)
                t--
                adTimeTv.text = t.toString()
            }

            // 倒计时结束，展示关闭按钮
            adTimeTv.text = ""
            adCloseImg.visibility = View.VISIBLE
            // The listener is attached only after the countdown, so taps before then do not reach
            // onClose.
            adCloseLayout.setOnClickListener {
                // 点击关闭区域时回调关闭
                callback.onClose()
            }
        }
        // This returns right away, while the countdown coroutine is still running.
        return closeBgColor
    }
}
