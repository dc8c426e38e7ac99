/*
 * Stand-in for ExoPlayer 2's DefaultHttpDataSource (ExoPlayer is not served here): a GET over
 * HttpURLConnection with 8 s connect and read timeouts, same-protocol redirects followed and no
 * compression; a response outside 2xx fails the open with an IOException.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSource implements DataSource {

    private static final int TIMEOUT_MS = 8000;

    private final String userAgent;
    private HttpURLConnection connection;
    private InputStream stream;
    private Uri uri;

    public DefaultHttpDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Accept-Encoding", "identity");
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            close();
            // A plain IOException, where ExoPlayer throws InvalidResponseCodeException carrying
            // the code.
            throw new IOException("Response code " + code + " for " + dataSpec.uri);
        }
        stream = connection.getInputStream();
        uri = Uri.parse(connection.getURL().toString());
        return connection.getContentLengthLong();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return stream.read(buffer, offset, length);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() throws IOException {
        try {
            if (stream != null) {
                stream.close();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            stream = null;
            connection = null;
            uri = null;
        }
    }
}
