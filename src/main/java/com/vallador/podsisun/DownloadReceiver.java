/*
 * Listens for the app's download broadcast action and turns each matching intent into one call on
 * a single registered listener. The intent extras carry the file name, progress, size and waiting
 * files. The caller sets a listener, calls `registerReceiver`, and later calls
 * `unRegisterReceiver` on the same context. The listener must be set before any broadcast arrives,
 * because the callback uses it without a null check.
 */
package com.vallador.podsisun;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

public class DownloadReceiver{
    private final static String TAG = "DownloadReceiver";

    private Context mContext;
    private DownloadStateReceiver mStateReceiver;
    private onDownloadStateChangeListener downloadStateChangeListener;

    public void setOnDownloadStateChangeListener(onDownloadStateChangeListener listener){
        this.downloadStateChangeListener = listener;
    }

    public DownloadReceiver(Context context){
        mContext = context;
        // The inner receiver is created once here, so the same instance is registered and later
        // unregistered.
        mStateReceiver = new DownloadStateReceiver();
    }

    public void registerReceiver(){
        IntentFilter intentFilter = new IntentFilter("com.vallador.podsisun.ACTION_DOWNLOAD_BROADCAST");
        mContext.registerReceiver(mStateReceiver, intentFilter);
    }

    public void unRegisterReceiver(){
        // `mStateReceiver` is set in the constructor and is never null at this point. Android's
        // `unregisterReceiver` throws if the receiver was never registered, so call this only
        // after `registerReceiver`.
        if(mStateReceiver!=null) mContext.unregisterReceiver(mStateReceiver);
    }

    /**
     * Replacing the listener with the setter affects later broadcasts, because this reads the
     * field on each call.
     */
    void  fireOnDownloadStateChangeListener(String fileName, long downloadProgress, int max, ArrayList<String> waitFiles){
        downloadStateChangeListener.onDownloadStateChange(fileName, downloadProgress, max, waitFiles);
    }

    class DownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops null intents and any other action, so only the download broadcast reaches the
            // listener.
            if (intent == null || !intent.getAction().equals("com.vallador.podsisun.ACTION_DOWNLOAD_BROADCAST")) return;

            String downloadFileName = intent.getStringExtra("key_file_name");
            // A missing size or progress extra reads as 0. A missing file name or wait list
            // arrives at the listener as null.
            int max = intent.getIntExtra("key_file_size", 0);
            long downloadProgress  = intent.getLongExtra("key_down_progress", 0);
            ArrayList<String> waitFiles = intent.getStringArrayListExtra("key_wait_files");

            fireOnDownloadStateChangeListener(downloadFileName, downloadProgress, max, waitFiles);
        }
    }

    public interface onDownloadStateChangeListener{
        void onDownloadStateChange(String fileName, long downloadProgress, int max, ArrayList<String> waitFiles);
    }
}
