/*
 * The loader is built on first use and shares ApiAccess's queue, so creating it also creates that
 * queue. Its LruCache counts entries, not bytes, and keeps the 32 most recently used bitmaps under
 * the key string ImageLoader passes.
 */
package com.cyrarex.linmedia.app.net

import android.graphics.Bitmap
import android.util.LruCache

import com.android.volley.toolbox.ImageLoader

/**
 * The app's image loader: on ApiAccess's request queue, with bitmaps kept in memory.
 */
object ImageCache {

    @JvmStatic
    val defaultImageLoader: ImageLoader by lazy {
        ImageLoader(ApiAccess.requestQueue, object : ImageLoader.ImageCache {
            private val bitmaps = LruCache<String, Bitmap>(32)

            override fun getBitmap(url: String): Bitmap? = bitmaps.get(url)

            override fun putBitmap(url: String, bitmap: Bitmap) {
                bitmaps.put(url, bitmap)
            }
        })
    }
}
