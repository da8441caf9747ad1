/*
 * Lets a Kotlin lambda act as a Volley error listener by passing each error to it.
 */
package com.cyrarex.linmedia.app

import com.android.volley.VolleyError

class ErrorListenerAdapter(val function: (error: VolleyError) -> Unit) : com.android.volley.Response.ErrorListener {

    override fun onErrorResponse(error: VolleyError) {
        function.invoke(error)
    }
}
