/*
 * categories keeps the array's order, so index 0 is the first entry. A missing id or name makes
 * the constructor throw JSONException.
 */
package com.cyrarex.linmedia.app.model

import org.json.JSONObject

/**
 * The navigation document's categories as one flat list; the first is the front page.
 */
class NavigationFlatModel(json: JSONObject) {

    class Category(val id: Int, val name: String)

    val categories: List<Category> = json.getJSONArray("categories").let { array ->
        (0 until array.length()).map { array.getJSONObject(it).let { item -> Category(item.getInt("id"), item.getString("name")) } }
    }
}
