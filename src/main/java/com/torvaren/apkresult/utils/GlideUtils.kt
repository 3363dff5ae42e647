/*
 * Loads images into ImageViews with Glide from a URL string, a File, a Uri or a drawable resource
 * id. Each overload fades the image in over a placeholder. Every overload does nothing when the
 * context is null. Any exception raised while the request is built is logged rather than thrown,
 * including the NullPointerException from a null ImageView.
 */
package com.torvaren.apkresult.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.torvaren.apkresult.R
import java.io.File

object GlideUtils {
    /**
     * Log tag shared by every overload's catch block.
     */
    const val EXCEPTION = "Exception"

    // String Image
    fun showImage(
        context: Context?, imageView: ImageView?, placeHolder: Int, imageUrl: String?
    ) {
        // With a null context no request is made and nothing is logged.
        context?.let {
            // This only catches errors raised while Glide builds and starts the request; a failed
            // download later is handled inside Glide and not here.
            try {
                Glide.with(it).load(imageUrl)
                    .placeholder(placeHolder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .override(100, 100)
                    .into(imageView!!)
            } catch (exception: Exception) {
                Log.e(EXCEPTION, exception.toString())
            }
        }
    }

    /**
     * Same as the URL overload above, except that the caller picks the decoded size, w by h
     * pixels, instead of the fixed 100 by 100.
     */
    fun showImage(
        context: Context?,
        imageView: ImageView?,
        placeHolder: Int,
        imageUrl: String?,
        w: Int,
        h: Int
    ) {
        context?.let {
            try {
                Glide.with(it).load(imageUrl)
                    .placeholder(placeHolder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .override(w, h)
                    .into(imageView!!)
            } catch (exception: Exception) {
                Log.e(EXCEPTION, exception.toString())
            }
        }
    }

    /**
     * Takes the placeholder as a Drawable, and a null placeholder is passed straight to Glide.
     * There is no override, so Glide sizes the image to fit the view.
     */
    fun showImage(
        context: Context?, imageView: ImageView?, placeHolder: Drawable?, imageUrl: String?
    ) {
        context?.let {
            try {
                Glide.with(it).load(imageUrl)
                    .placeholder(placeHolder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView!!)
            } catch (exception: Exception) {
                Log.e(EXCEPTION, exception.toString())
            }
        }
    }

    // File Image
    fun showImage(
        context: Context?, imageView: ImageView?, file: File?
    ) {
        // Always shows the spinner drawable as the placeholder while the file decodes.
        context?.let {
            try {
                Glide.with(it).load(file)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.progress_spinner_logo)
                    .into(imageView!!)
            } catch (exception: Exception) {
                Log.e(EXCEPTION, exception.toString())
            }
        }
    }

    /**
     * The file overload with a placeholder chosen by the caller.
     */
    fun showImage(
        context: Context?, imageView: ImageView?, placeHolder: Int, file: File?
    ) {
        context?.let {
            try {
                Glide.with(it).load(file)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(placeHolder)
                    .into(imageView!!)
            } catch (exception: Exception) {
                Log.e(EXCEPTION, exception.toString())
            }
        }
    }

    // URI Image
    fun showImage(context: Context?, imageView: ImageView?, placeHolder: Int, uri: Uri?) {
        context?.let {
            try {
                Glide.with(it).load(uri)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(placeHolder)
                    .into(imageView!!)
            } catch (exception: Exception) {
                Log.e(EXCEPTION, exception.toString())
            }
        }
    }

    // Resource Image
    fun showImage(
        context: Context?, imageView: ImageView?, placeHolder: Int, image: Int
    ) {
        // The loaded resource gets rounded corners with a 16 pixel radius, applied to the bitmap
        // itself.
        context?.let {
            try {
                Glide.with(it).load(image)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(placeHolder)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(16))).into(imageView!!)
            } catch (exception: Exception) {
                Log.e(EXCEPTION, exception.toString())
            }
        }
    }
}
