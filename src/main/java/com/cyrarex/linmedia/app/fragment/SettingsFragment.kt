/*
 * A contract for settings pages: saveContent stores the page's input and returns the flag that
 * controls the submit event.
 */
package com.cyrarex.linmedia.app.fragment

interface SettingsFragment {
    fun saveContent() : Boolean
}
