/*
 * A missing m3u8Url becomes the empty string through optString. A missing title or url makes
 * getString throw JSONException, and the whole model fails.
 */
package com.cyrarex.linmedia.app.model

import org.json.JSONObject

/**
 * A category's headlines; m3u8Url is empty for a headline without a live stream.
 */
class HeadlinesModel(json: JSONObject) {

    class Headline(val title: String, val url: String, val m3u8Url: String)

    val headlines: List<Headline> = json.getJSONArray("headlines").let { array ->
        (0 until array.length()).map {
            array.getJSONObject(it).let { item -> Headline(item.getString("title"), item.getString("url"), item.optString("m3u8Url")) }
        }
    }
}
