/*
 * Draws an optional faint icon with a centered line of white text over it, sized by the icon's
 * intrinsic size. Alpha and color filter changes affect only the text.
 */
package app.auth

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources

class TextDrawable(context: Context, private var text: CharSequence, @DrawableRes iconRes: Int) : Drawable() {
    companion object {
        private const val TEXT_COLOR = Color.WHITE
        private const val TEXT_SIZE_DP = 16
    }

    private val textPaint: TextPaint =
        TextPaint(Paint.ANTI_ALIAS_FLAG)

    private val icon: Drawable?

    override fun draw(canvas: Canvas) {
        val rect = bounds
        // Adding a third of the font's recommended line spacing to centerY places the baseline so
        // the text looks vertically centred.
        val y = rect.centerY() + textPaint.getFontMetricsInt(null) / 3
        // The icon keeps its intrinsic bounds from init, so it sits at the top-left rather than
        // stretching to bounds. Drawing it first keeps the text on top.
        icon?.draw(canvas)
        canvas.drawText(text, 0, text.length, rect.centerX().toFloat(), y.toFloat(), textPaint)
    }

    override fun getIntrinsicHeight(): Int {
        // Returns zero without an icon, and toBitmap then falls back to 1 pixel.
        return icon?.intrinsicHeight ?: 0
    }

    override fun getIntrinsicWidth(): Int {
        return icon?.intrinsicWidth ?: 0
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    init {
        val r = context.resources
        val textSizePx = TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DP.toFloat(), r.displayMetrics)
        textPaint.color = TEXT_COLOR
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = textSizePx
        icon = AppCompatResources.getDrawable(context, iconRes)
        // The icon's alpha is fixed at 50 of 255, and setAlpha never changes it.
        icon?.alpha = 50
        icon?.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight())
    }
}
