package com.app.remaxp2s.utils

/**
 * Constants are reachable through the companion without an instance.
 */
class Config{

    companion object {

        val YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY"
    }
}
