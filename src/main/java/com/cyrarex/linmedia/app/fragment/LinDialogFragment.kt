package com.cyrarex.linmedia.app.fragment

import android.support.v4.app.DialogFragment

import com.cyrarex.linmedia.app.net.RequestSource

/**
 * Base of the app's dialogs and settings pages; requests made for it name it as their source.
 */
open class LinDialogFragment : DialogFragment(), RequestSource
