/*
 * Two Android view utilities: showing a long Snackbar, and turning a drawable resource into a
 * bitmap with a blurred glow around its opaque shape. addGlowToImage relies on drawableToBitmap to
 * get pixels from any Drawable.
 */
package com.app.remaxp2s.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.view.View

import com.app.remaxp2s.R

class ViewsHelper {

    fun ShowSnackbar(root: View, text: String) {
        val snack: Snackbar = Snackbar.make(root, text, Snackbar.LENGTH_LONG)
        snack.show()
    }

    /**
     * The result is the same size as the source, so the glow, which is drawn up to 32 px outward,
     * shows only where the image has a transparent margin; the rest is clipped.
     */
    fun addGlowToImage(context: Context, res: Int): Bitmap {
        val radius: Float = 32f

        // !! throws if the resource yields no drawable.
        val drawable: Drawable = ContextCompat.getDrawable(context, res)!!
        val src: Bitmap = drawableToBitmap(drawable)

        val extractedAlpha = src.extractAlpha()
        val bitmap = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)

        // Blurred outer glow in the right-answer color, drawn beneath the original image
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.colorRightAnswer);
        paint.maskFilter = BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER)
        canvas.drawBitmap(extractedAlpha, 0f, 0f, paint)
        canvas.drawBitmap(src, 0f, 0f, null)

        return bitmap
    }

    /**
     * A BitmapDrawable returns its own bitmap rather than a new one. Any other drawable is drawn
     * at its intrinsic size, and createBitmap fails when that size is not positive.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        val bmp: Bitmap
        if (drawable is BitmapDrawable) {
            bmp = drawable.bitmap
        } else {
            bmp = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas: Canvas = Canvas(bmp)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
        return bmp
    }
}
