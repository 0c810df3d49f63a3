package com.zenteno.weather

import android.util.Log

/**
 * The about-us connector's log.
 */
class AboutUsLogger {
    companion object {
        fun log(tag: String, message: String) {
            // Debug level, one line per call under the given tag.
            Log.d(tag, message)
        }
    }
}
