// Stand-in for the ExoPlayer 2.9 API, not the library.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {
    /**
     * Ignores every argument; builds no HTTP sources.
     */
    public DefaultHttpDataSourceFactory(String userAgent) {
    }

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener, int connectTimeoutMillis,
                                        int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    }
}
