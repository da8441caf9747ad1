/*
 * newInstance stores a string resource id under HEADING in the arguments bundle. onCreateView
 * inflates fragment_settings_page, whose root must be a TextView, and sets that string on it.
 * Keeping the id in the arguments lets the system recreate the fragment with its heading.
 */
package com.cyrarex.linmedia.app.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cyrarex.linmedia.app.R

/**
 * A settings page that shows its heading; it stores nothing.
 */
class SettingsPageFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val heading = inflater.inflate(R.layout.fragment_settings_page, container, false) as TextView
        heading.setText(arguments.getInt(HEADING))
        return heading
    }

    companion object {
        private const val HEADING = "heading"

        fun newInstance(heading: Int) = SettingsPageFragment().apply { arguments = Bundle().apply { putInt(HEADING, heading) } }
    }
}
