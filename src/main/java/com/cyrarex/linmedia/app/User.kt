/*
 * Every field except the terms flag is a string in the "user" preferences file and reads as the
 * empty string when unset. The terms flag is a boolean that starts false. preferences is looked up
 * on each access through LinMediaApplication.instance, so User works only after the application
 * has been created.
 */
package com.cyrarex.linmedia.app

import android.content.Context
import android.content.SharedPreferences

/**
 * The user's profile, stored in the application's SharedPreferences.
 */
object User {
    private const val NAME = "name"
    private const val EMAIL = "email"
    private const val ZIP_CODE = "zip_code"
    private const val READING_SIZE = "reading_size"
    private const val AGREED_TO_TC = "agreed_to_tc"

    private val preferences: SharedPreferences
        get() = LinMediaApplication.instance.getSharedPreferences("user", Context.MODE_PRIVATE)

    private fun read(key: String): String = preferences.getString(key, "")

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after a write already sees the new value.
     */
    private fun write(key: String, value: String) = preferences.edit().putString(key, value).apply()

    @JvmStatic fun getName() = read(NAME)
    @JvmStatic fun setName(name: String) = write(NAME, name)
    @JvmStatic fun getEmail() = read(EMAIL)
    @JvmStatic fun setEmail(email: String) = write(EMAIL, email)
    @JvmStatic fun getZipCode() = read(ZIP_CODE)
    @JvmStatic fun setZipCode(zipCode: String) = write(ZIP_CODE, zipCode)

    /** One of the READING_SIZE_* values, empty until set. */
    @JvmStatic fun getReadingSize() = read(READING_SIZE)
    @JvmStatic fun setReadingSize(readingSize: String) = write(READING_SIZE, readingSize)

    @JvmStatic fun hasAgreedToTC() = preferences.getBoolean(AGREED_TO_TC, false)
    @JvmStatic fun setHasAgreedToTC(agreed: Boolean) = preferences.edit().putBoolean(AGREED_TO_TC, agreed).apply()
}
