/*
 * Draws a round-capped amber progress arc that starts at the top of the view. Its bounds are
 * computed by a global-layout listener once the view has a size, and `onDraw` draws nothing until
 * then. Callers change `sweepAngle` to set the progress.
 */
package com.tools.free.fast.vpn.ad.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import common.view.GlobalLayoutListener
import app.util.dip2px

class CircleProgress : View {

    private val paint = Paint()
    private var bounds: RectF? = null
    /**
     * Measured in degrees, clockwise for positive values. For example, 90 draws a quarter arc from
     * twelve to three o'clock, and 360 draws the full ring. The property has no setter logic, so
     * callers must call `invalidate()` to see a change.
     */
    var sweepAngle: Float = 0f

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        paint.apply {
            isAntiAlias = true
            strokeWidth = context.dip2px(2f)
            color = Color.parseColor("#FFC107")
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
        }
        viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this, LayoutBoundsAction()))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (bounds != null && canvas != null) {
            // On a canvas, 0° points to three o'clock, so -90° starts the arc at the top.
            // `useCenter` is false, which draws an open arc rather than a pie wedge.
            canvas.drawArc(this.bounds, -90f, sweepAngle, false, paint)
        }
    }

    private inner class LayoutBoundsAction : () -> Unit {
        override fun invoke() {
            // The rectangle is inset by the whole stroke width on every side so the stroke, which
            // extends past the path, is not clipped. For example, 2dp is 6px at density 3, so a
            // 100×100 view gets the rect (6, 6, 94, 94).
            this@CircleProgress.bounds = RectF(
                    paint.strokeWidth,
                    paint.strokeWidth,
                    width - paint.strokeWidth,
                    height - paint.strokeWidth
            )
        }
    }
}
