/*
 * Plays one YouTube video whose id comes in the VIDEO_ID extra. onCreate starts the player with
 * the key from Config, and the YouTube library then calls one of the listener methods. On success
 * the video is cued, and on failure a recovery dialog or a toast is shown. An exit button closes
 * the screen.
 */
package com.app.remaxp2s.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast

import com.app.remaxp2s.R
import com.app.remaxp2s.utils.Config
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView

/**
Class responsible to play a YouTube video
 */
class PlayVideoActivity : YouTubeBaseActivity(),
        YouTubePlayer.OnInitializedListener {
    /**
     * RECOVERY_REQUEST is the request code passed to the error dialog, and VIDEO_ID is the extra
     * key that callers use for the video id.
     */
    companion object {
        val RECOVERY_REQUEST = 1
        val VIDEO_ID = "VIDEO_ID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube)
        val youTubeView = findViewById<YouTubePlayerView>(R.id.youtube_view)
        youTubeView.initialize(Config.YOUTUBE_KEY, this)
        findViewById<ImageView>(R.id.youtube_exit).setOnClickListener {
            finish()
        }
    }

    /**
    Initialize the youtube player, and start the player by inserting the video id
     */
    override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?,
                                         wasRestored: Boolean) {

        // A restored player keeps its own state, so the video is cued only on a fresh start.
        // cueVideo loads the video without starting playback.
        if (!wasRestored) {
            val videoId = intent.getStringExtra(VIDEO_ID)
            player?.cueVideo(videoId)
        }
    }

    /**
    In case the error is recoverable, show the corresponding dialog to do so
     */
    override fun onInitializationFailure(provider: YouTubePlayer.Provider?,
                                         errorReason: YouTubeInitializationResult?) {

        // A recoverable error shows the library's own dialog. Anything else, including a null
        // reason, falls through to the toast.
        if (errorReason != null && errorReason.isUserRecoverableError) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show()
        } else {
            // The error reason's text is formatted into the default error string.
            val error = String.format(getString(R.string.error_default), errorReason.toString())
            Toast.makeText(this, error, Toast.LENGTH_LONG).show()
        }
    }
}
