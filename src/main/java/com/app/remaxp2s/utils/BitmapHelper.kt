package com.app.remaxp2s.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.support.media.ExifInterface

import java.io.IOException

/**
 * Prepares the picture chosen at sign up: scaled down for upload and turned upright.
 */
object BitmapHelper {

    /**
     * The longer side becomes at most maxSize, keeping the aspect ratio. A smaller bitmap is
     * returned as it is.
     */
    fun scaleBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val longerSide = Math.max(bitmap.width, bitmap.height)
        if (longerSide <= maxSize) {
            return bitmap
        }
        val ratio = maxSize.toDouble() / longerSide
        val width = Math.max(1, Math.round(bitmap.width * ratio).toInt())
        val height = Math.max(1, Math.round(bitmap.height * ratio).toInt())
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * Reads the bounds first, then decodes with the power-of-two sample size that keeps the longer
     * side at or above maxSize, and scales the rest of the way. Null when the image can't be read.
     */
    fun getScaledBitmapFromUri(context: Context, uri: Uri?, maxSize: Double): Bitmap? {
        if (uri == null) {
            return null
        }
        try {
            val bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            val longerSide = Math.max(bounds.outWidth, bounds.outHeight)
            if (longerSide <= 0) {
                return null
            }

            var sampleSize = 1
            while (longerSide / (sampleSize * 2) >= maxSize) {
                sampleSize *= 2
            }
            val options = BitmapFactory.Options()
            options.inSampleSize = sampleSize
            val bitmap = context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            return bitmap?.let { scaleBitmap(it, maxSize.toInt()) }
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Rotates the bitmap by the orientation saved in the picture's EXIF data. Without a uri or an
     * orientation the bitmap is returned as it is.
     */
    fun pictureTurn(context: Context, bitmap: Bitmap, uri: Uri?): Bitmap {
        if (uri == null) {
            return bitmap
        }
        val orientation = context.contentResolver.openInputStream(uri)?.use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } ?: ExifInterface.ORIENTATION_NORMAL

        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
