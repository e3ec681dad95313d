// Stand-in for the YouTube Android Player API's YouTubePlayerView: draws nothing; initialize
// reports success at once with a player that keeps the cued video id.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private String developerKey;
    private String cuedVideoId;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        this.developerKey = developerKey;
        YouTubePlayer player = videoId -> cuedVideoId = videoId;
        listener.onInitializationSuccess(this, player, false);
    }

    public String getDeveloperKey() {
        return developerKey;
    }

    public String getCuedVideoId() {
        return cuedVideoId;
    }
}
