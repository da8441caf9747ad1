package com.cyrarex.linmedia.app.net

/**
 * What a request is made for; ApiAccess tags each request with it.
 */
interface RequestSource
