// Stand-in for the YouTube Android Player API (YouTubeInitializationResult), not the library.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

/** One failure the user can fix (SERVICE_MISSING) and one they can't (NETWORK_ERROR). */
public enum YouTubeInitializationResult {
    NETWORK_ERROR, SERVICE_MISSING;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING;
    }

    /** OK opens the device settings; the result comes back to activity with requestCode. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name())
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_SETTINGS), requestCode))
                .create();
    }
}
