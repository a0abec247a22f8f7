// Stand-in for the ExoPlayer 2.9 API, not the library.
package com.google.android.exoplayer2.source;

public class ConcatenatingMediaSource implements MediaSource {
    public void addMediaSource(MediaSource mediaSource) {
    }
}
