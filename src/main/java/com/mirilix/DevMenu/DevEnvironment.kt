package com.mirilix.DevMenu

/**
 * The environments the dev menu offers. CUSTOM opens the prompt for a url of one's own.
 */
enum class DevEnvironment(val url: String, val isClickeable: Boolean) {
    PRODUCTION("https://www.casino.example", true),
    CUSTOM("", true)
}
