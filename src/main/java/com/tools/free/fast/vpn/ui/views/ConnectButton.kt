/*
 * Draws a round connect button whose look follows the VPN service state. Each constructor inflates
 * a layout of stacked images into this view and configures three rotation animations, and setState
 * then swaps images, backgrounds and running animations. Child views are looked up once through a
 * lazy id cache.
 */
package com.tools.free.fast.vpn.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import com.github.shadowsocks.bg.BaseService.State
import free.proxy.speed.vpnmaster.R

class ConnectButton : RelativeLayout {
    constructor(context: Context) : super(context) {
        initAnimations()
    }


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAnimations()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAnimations()
    }
    /**
     * Created on first lookup, it holds each child view found by id so repeated setState calls
     * skip findViewById.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * The cast is unchecked, so a type that does not match the layout's view fails only where the
     * result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> getCachedView(id: Int): T {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache.getOrPut(id) { findViewById(id) } as T
    }




    /**
     * Starts as Idle, so a first call with Idle returns at once and leaves the images from the
     * inflated layout.
     */
    private var state: State = State.Idle
    /**
     * All three spin about their own centre (pivot 0.5, 0.5), and the circle turns from 360 to 0
     * degrees, the opposite way to the other two.
     */
    private val circleAnimation = RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    private val shortLinesAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    private val innerAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    /**
     * Property initializers run before each constructor body, so the animations already exist
     * here; linear timing, endless repeats and fillAfter give a steady spin that keeps its last
     * angle.
     */
    private fun initAnimations(){
        LayoutInflater.from(context).inflate(R.layout.layout_connect_button,this,true)
        with(circleAnimation) {
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            fillAfter = true
        }
        with(shortLinesAnimation) {
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            fillAfter = true
        }
        with(innerAnimation) {
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            fillAfter = true
        }
    }
    /**
     * Called when the state of VPN changes.
     */
    fun setState(state: State) {
        if (state == this.state) return
        this.state = state
        val igRotate = getCachedView<ImageView>(R.id.img_inner_rotate)
        val igLines = getCachedView<ImageView>(R.id.img_short_lines)
        val igCircle = getCachedView<ImageView>(R.id.img_circle_rotate)
        // Stopping all three first keeps a spin from the previous state from running on into Idle
        // or Connected, which start none.
        igRotate.clearAnimation()
        igLines.clearAnimation()
        igCircle.clearAnimation()
        when(state){
            State.Connecting -> {
                igRotate.setImageResource(R.mipmap.conn_inner_rotating)
                getCachedView<View>(R.id.bg_inner_rotate).setBackgroundResource(R.drawable.bg_circle_6699ff_3377ff)
                // One turn of the circle and short lines takes 3000 ms and of the inner image 1000
                // ms, so the inner part spins three times as fast.
                with(circleAnimation) {
                    duration = 3000L
                }
                with(shortLinesAnimation) {
                    duration = 3000L
                }
                with(innerAnimation) {
                    duration = 1000L
                }
                igLines.startAnimation(shortLinesAnimation)
                igRotate.startAnimation(innerAnimation)
                igCircle.startAnimation(circleAnimation)
            }

            State.Idle -> {
                igRotate.setImageResource(R.mipmap.conn_inner_idle)
                getCachedView<View>(R.id.bg_inner_rotate).setBackgroundResource(R.drawable.bg_circle_6699ff_3377ff)
            }

            State.Stopping -> {
                igRotate.setImageResource(R.mipmap.conn_inner_idle)
                getCachedView<View>(R.id.bg_inner_rotate).setBackgroundResource(R.drawable.bg_circle_66ff99_00e64c)
                // Both outer rings slow to 4500 ms per turn, half again as long as while
                // connecting, and the inner image is not animated.
                with(circleAnimation) {
                    duration = 4500L
                }
                with(shortLinesAnimation) {
                    duration = 4500L
                }
                igLines.startAnimation(shortLinesAnimation)
                igCircle.startAnimation(circleAnimation)
            }

            State.Connected -> {
                igRotate.setImageResource(R.mipmap.conn_inner_connected)
                getCachedView<View>(R.id.bg_inner_rotate).setBackgroundResource(R.drawable.bg_circle_66ff99_00e64c)
            }

            else -> {
                igRotate.setImageResource(R.mipmap.conn_inner_idle)
                getCachedView<View>(R.id.bg_inner_rotate).setBackgroundResource(R.drawable.bg_circle_6699ff_3377ff)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

}
