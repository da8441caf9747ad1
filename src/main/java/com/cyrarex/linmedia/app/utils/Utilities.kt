/*
 * Stateless helpers for views and screens. convertDpToPixel multiplies by the screen density and
 * rounds, so 16 dp at density 2.75 gives 44 px. hideKeyboard does nothing for a null activity or
 * one without a window. openVideo starts AnvatoVideoPlayer with the url and title as extras.
 */
package com.cyrarex.linmedia.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Patterns
import android.view.inputmethod.InputMethodManager

import com.cyrarex.linmedia.app.video.AnvatoVideoPlayer

object Utilities {

    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Int = Math.round(dp * context.resources.displayMetrics.density)

    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        val window = activity?.window ?: return
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    @JvmStatic
    fun isValidEmail(text: CharSequence): Boolean = Patterns.EMAIL_ADDRESS.matcher(text).matches()

    /**
     * Plays the url in the video player activity, under the title.
     */
    @JvmStatic
    fun openVideo(context: Context, url: String, title: String?, articleUrl: String?, seekable: Boolean) {
        val intent = Intent(context, AnvatoVideoPlayer::class.java)
                .putExtra(AnvatoVideoPlayer.CHANNEL, url)
                .putExtra(AnvatoVideoPlayer.TITLE, title)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
