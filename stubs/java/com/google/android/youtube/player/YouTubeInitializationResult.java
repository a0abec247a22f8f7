// Stand-in for the YouTube Android Player API (YouTubeInitializationResult), not the library.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR, UNKNOWN_ERROR, SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED, SERVICE_DISABLED,
    SERVICE_INVALID, NETWORK_ERROR, DEVELOPER_KEY_INVALID;

    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED;
    }

    /** OK opens the YouTube app's store page; the result comes back to activity with requestCode. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage(name())
                .setPositiveButton(android.R.string.ok, (d, w) -> activity.startActivityForResult(new Intent(
                        Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube")), requestCode))
                .create();
    }
}
