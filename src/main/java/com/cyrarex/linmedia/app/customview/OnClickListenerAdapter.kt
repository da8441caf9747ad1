/*
 * Wraps a Kotlin lambda as a View.OnClickListener and passes each clicked view to it.
 */
package com.cyrarex.linmedia.app.customview

import android.view.View

class OnClickListenerAdapter(val function: (view: View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        function.invoke(view)
    }

}
