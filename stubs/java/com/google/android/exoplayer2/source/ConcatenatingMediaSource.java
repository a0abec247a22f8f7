// Stand-in for the ExoPlayer 2.9 API, not the library.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> mediaSources = new ArrayList<>();

    public synchronized void addMediaSource(MediaSource mediaSource) {
        mediaSources.add(mediaSource);
    }

    public synchronized int getSize() {
        return mediaSources.size();
    }
}
