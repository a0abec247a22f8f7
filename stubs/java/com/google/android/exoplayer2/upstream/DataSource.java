// Stand-in for the ExoPlayer 2.9 API, not the library.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import android.support.annotation.Nullable;

import java.io.IOException;

public interface DataSource {
    /**
     * Declares no createDataSource, unlike ExoPlayer's factory.
     */
    interface Factory {
    }

    long open(DataSpec dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int readLength) throws IOException;

    @Nullable
    Uri getUri();

    void close() throws IOException;
}
