/*
 * getPrimaryNavigation and getHeadlines each choose a path, and get builds a GET JsonObjectRequest
 * for the base URL plus that path, tags it with the source and queues it. On success the JSON goes
 * to the model's constructor and then to the caller's callback. On failure only a log line is
 * written and the callback never runs.
 */
package com.cyrarex.linmedia.app.net

import android.util.Log

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.cyrarex.linmedia.app.ErrorListenerAdapter
import com.cyrarex.linmedia.app.LinMediaApplication
import com.cyrarex.linmedia.app.R
import com.cyrarex.linmedia.app.model.HeadlinesModel
import com.cyrarex.linmedia.app.model.NavigationFlatModel

import org.json.JSONObject

/**
 * The news API: GETs under the api_base_url setting through the app's one request queue.
 */
object ApiAccess {
    private const val TAG = "ApiAccess"

    @JvmStatic
    val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(LinMediaApplication.instance) }

    @JvmStatic
    fun getPrimaryNavigation(source: RequestSource, callback: Callback<NavigationFlatModel>) =
            get(source, "navigation.json") { callback.run(NavigationFlatModel(it)) }

    /**
     * Example: categoryId 10 requests api_base_url followed by "headlines/10.json", so the base
     * URL must end with a slash.
     */
    @JvmStatic
    fun getHeadlines(source: RequestSource, callback: Callback<HeadlinesModel>, categoryId: Int) =
            get(source, "headlines/$categoryId.json") { callback.run(HeadlinesModel(it)) }

    private fun get(source: RequestSource, path: String, parse: (JSONObject) -> Unit) {
        val url = LinMediaApplication.instance.getString(R.string.api_base_url) + path
        val request = JsonObjectRequest(Request.Method.GET, url, null, Response.Listener<JSONObject> { parse(it) },
                ErrorListenerAdapter { Log.e(TAG, "Request for $url failed", it) })
        request.tag = source
        requestQueue.add(request)
    }
}
