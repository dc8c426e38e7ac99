/*
 * A ResponseBody that passes the content type and length through from the wrapped body but counts
 * bytes as they are read. After every read it calls ProgressListener.onProgress with the running
 * total, the delegate's reported length and whether the stream has ended.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps another body so that reading its content reports progress to the listener.
 */
public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody delegate;
    private final ProgressListener listener;
    private BufferedSource cachedSource;

    public ProgressResponseBody(ResponseBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // OkHttp gives -1 when the length is unknown, and listeners then receive -1 as their
        // total.
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Wrapped once and cached, so repeated calls share one byte counter instead of restarting
        // it.
        if (cachedSource == null) {
            cachedSource = Okio.buffer(wrapSource(delegate.source()));
        }
        return cachedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            // The count belongs to this one wrapped source, so it covers everything read through
            // cachedSource.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // End of stream (-1) adds nothing. For example, reads of 4096, 2048 and then -1
                // report 4096, 6144 and 6144, with done true on the last.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // A null listener only skips reporting; bytes are still counted and passed on.
                if (listener != null) {
                    listener.onProgress(totalBytesRead, delegate.contentLength(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
