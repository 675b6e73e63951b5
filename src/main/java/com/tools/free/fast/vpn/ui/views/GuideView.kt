/*
 * Overlay that clears a circular hole in its own background, draws a hint image, and calls
 * clickCallback when a finger lifts inside targetView's on-screen bounds. The circle, image
 * position and target are plain fields set by the caller.
 */
package com.tools.free.fast.vpn.ui.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import free.proxy.speed.vpnmaster.R

class GuideView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Circle centre and radius are in this view's coordinates, and changes appear only on the next
     * draw.
     */
    var centerX = 0f
    var centerY = 0f
    var radius = 0f
    private val paint: Paint
    private lateinit var bitmap: Bitmap
    var targetView: View? = null
    private val bounds = Rect()
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    private val bitmapPaint: Paint
    var bitmapY = 0f
    var bitmapX = 0f

    var clickCallback: (()->Unit)?=null


    init {
        paint = Paint()
        paint.color = Color.parseColor("#000000")
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        bitmapPaint = Paint()
        bitmapPaint.color = Color.WHITE
        bitmapPaint.style = Paint.Style.FILL
        bitmapPaint.isAntiAlias = true
        isClickable = true
        isFocusable = true
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.guide_click)
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // SRC_IN with a transparent colour sets every pixel under the circle to fully transparent,
        // cutting a hole through the background drawn by super.onDraw.
        paint.setXfermode(xfermode)
        paint.color = Color.TRANSPARENT
        canvas?.drawCircle(centerX, centerY, radius, paint)
        paint.setXfermode(null)
        canvas?.drawBitmap(bitmap, bitmapX, bitmapY, bitmapPaint)
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            targetView ?: return true
            val location = IntArray(2)
            targetView?.getLocationOnScreen(location)
            // Raw screen coordinates are compared with the target's screen rectangle, edges
            // included: a 50x40 target at (100, 200) accepts x 100–150 and y 200–240.
            if (event.rawX >= location[0] && event.rawX <= location[0] + targetView!!.width
                && event.rawY >= location[1] && event.rawY <= location[1] + targetView!!.height) {
                clickCallback?.invoke()
            }
        }
        // Being clickable, the view takes every touch, so views underneath get none.
        return super.onTouchEvent(event)
    }

}
