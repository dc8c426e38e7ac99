/*
 * Stand-in for ExoPlayer 2's DataSourceInputStream (ExoPlayer is not served here): reads a
 * DataSource as an InputStream, opening it at the first read unless open() came first.
 */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;

public class DataSourceInputStream extends InputStream {

    private final DataSource dataSource;
    private final DataSpec dataSpec;
    private final byte[] single = new byte[1];
    private boolean opened;
    private boolean closed;

    public DataSourceInputStream(DataSource dataSource, DataSpec dataSpec) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
    }

    public void open() throws IOException {
        if (!opened) {
            dataSource.open(dataSpec);
            opened = true;
        }
    }

    @Override
    public int read() throws IOException {
        return read(single, 0, 1) == -1 ? -1 : single[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (closed) {
            // This stub throws an IOException, where ExoPlayer's stream fails a read after close
            // with an IllegalStateException.
            throw new IOException("Stream closed");
        }
        open();
        return length == 0 ? 0 : dataSource.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            closed = true;
            dataSource.close();
        }
    }
}
