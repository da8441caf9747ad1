package com.cyrarex.linmedia.app.event

/**
 * Posted when the settings dialog closes through Submit (with valid content) or Cancel.
 */
class SettingsSubmitEvent
