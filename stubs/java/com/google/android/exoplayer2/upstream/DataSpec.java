/*
 * Stand-in for ExoPlayer 2's DataSpec (ExoPlayer is not served here): what to read. The flags
 * only concern caching, which the HTTP source here doesn't do, so they are not kept.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public class DataSpec {

    public final Uri uri;

    public DataSpec(Uri uri, int flags) {
        this.uri = uri;
    }
}
