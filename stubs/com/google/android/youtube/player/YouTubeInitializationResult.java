// Stand-in for the YouTube Android Player API's YouTubeInitializationResult. The stand-in player
// always initialises, so no result is ever made.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.Dialog;

public abstract class YouTubeInitializationResult {

    public abstract boolean isUserRecoverableError();

    public abstract Dialog getErrorDialog(Activity activity, int requestCode);
}
