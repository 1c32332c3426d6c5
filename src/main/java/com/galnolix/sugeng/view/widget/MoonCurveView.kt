/*
 * Draws a filled shape whose top edge is a downward-bowing cubic curve from the top-left corner to
 * the top-right corner. The inverse fill paints everything outside the bowl, in the colour given
 * by the shapeColor attribute (white by default).
 */
package com.galnolix.sugeng.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.galnolix.sugeng.R

class MoonCurveView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val mPath = Path()

    var mShapeColor = Color.WHITE

    init {
        mPaint.style = Paint.Style.FILL
        mPaint.color = Color.WHITE

        setupAttrs(attrs)
    }


    override fun onDraw(canvas: Canvas?) {
        mPath.reset()
        mPath.fillType = Path.FillType.INVERSE_WINDING
        mPath.moveTo(0f, 0f)
        // The curve's y is 6·h·t²(1−t), which peaks at t=2/3 at 8h/9. For example, in a 90px-tall
        // view the curve dips to 80px, leaving a 10px painted strip under its lowest point.
        mPath.cubicTo(0f, 0f, width / 2f, 2 * height.toFloat(), width.toFloat(), 0f)
        mPath.close()
        canvas?.drawPath(mPath, mPaint)
    }

    fun setupAttrs(attrs: AttributeSet?) {
        attrs?.let {
            val ta = context.theme.obtainStyledAttributes(it, R.styleable.MoonCurveView, 0, 0)
            mShapeColor = ta.getColor(R.styleable.MoonCurveView_shapeColor, Color.WHITE)
            // The paint colour is copied from the attribute here, because onDraw reads mPaint and
            // never reads mShapeColor.
            mPaint.color = mShapeColor
            ta.recycle()
        }


    }
}
