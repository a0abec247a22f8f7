// Stand-in for the YouTube Android Player API (YouTubeBaseActivity), not the library.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
