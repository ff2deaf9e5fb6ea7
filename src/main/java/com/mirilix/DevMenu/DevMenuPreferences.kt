/*
 * Persists the url picked in the dev menu under one key of a private SharedPreferences file and
 * reads it back, giving the production url until a url has been stored.
 */
package com.mirilix.DevMenu

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the chosen dev environment url; the production url until one is chosen.
 */
object DevMenuPreferences {
    private const val PREFERENCES_NAME = "dev_menu_preferences"
    private const val FIELD_DEV_ENVIRONMENT_URL = "dev_environment_url"

    fun setDevEnvironmentUrl(context: Context, url: String) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        getSharedPreferences(context).edit().putString(FIELD_DEV_ENVIRONMENT_URL, url).apply()
    }

    fun getCurrentDevEnvironmentUrl(context: Context): String =
        getSharedPreferences(context).getString(FIELD_DEV_ENVIRONMENT_URL, null) ?: DevEnvironment.PRODUCTION.url

    private fun getSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
}
