// Stand-in for the ExoPlayer 2.9 API, not the library.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {
    /**
     * Ignores the cache, upstream factory and flags; creates nothing.
     */
    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory, int flags) {
    }

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory,
                                  DataSource.Factory cacheReadDataSourceFactory, DataSink.Factory cacheWriteDataSinkFactory,
                                  int flags, CacheDataSource.EventListener eventListener) {
    }
}
