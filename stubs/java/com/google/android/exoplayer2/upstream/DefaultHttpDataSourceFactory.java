/*
 * Stand-in for ExoPlayer 2's DefaultHttpDataSourceFactory (ExoPlayer is not served here): makes
 * HTTP data sources that send the given user agent.
 */
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory {

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    public DefaultHttpDataSource createDataSource() {
        return new DefaultHttpDataSource(userAgent);
    }
}
