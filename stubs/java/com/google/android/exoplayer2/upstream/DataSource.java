/*
 * Stand-in for ExoPlayer 2's DataSource (ExoPlayer is not served here): a source of bytes that
 * is opened on a DataSpec, read to its end (-1) and closed.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /**
     * @return the length to be read, or -1 when unknown.
     */
    long open(DataSpec dataSpec) throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;

    /**
     * The URI being read (after any redirect) while open, else null.
     */
    Uri getUri();

    void close() throws IOException;
}
