package com.mirilix.extensions

import android.text.TextUtils
import android.util.Patterns

/**
 * Requires an explicit http or https scheme and a Patterns.WEB_URL match.
 */
fun String.isValidUrl(): Boolean =
    !TextUtils.isEmpty(this) && (this.startsWith("http://") || this.startsWith("https://"))
            && Patterns.WEB_URL.matcher(this).matches()
