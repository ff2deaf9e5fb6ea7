/*
 * When the plugin is destroyed, starts ClearCacheJobService with its activity, if one exists.
 */
package com.mirilix.clearcache

import org.apache.cordova.CordovaPlugin

class ClearCache : CordovaPlugin() {
    override fun onDestroy() {
        super.onDestroy()
        cordova?.activity?.let {
            ClearCacheJobService.launch(it)
        }
    }
}
