package com.app.remaxp2s.utils

/**
 * Constants are reachable through the companion without an instance.
 */
class Config{

    companion object {

        val YOUTUBE_KEY = "YOUR_YOUTUBE_API_KEY"

        // Base address of the cloud functions (getProductRanking, getVgvRanking). A var, so a run
        // can point it at a server on this machine.
        var FUNCTIONS_URL = "https://functions.example"
    }
}
