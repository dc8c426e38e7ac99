/*
 * Wraps an OkHttp response body so that reading it reports running progress to a callback; content
 * type and length come straight from the wrapped body.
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

public class ProgressTrackingResponseBody extends ResponseBody {

    private final ResponseBody body;
    private final ProgressCallback listener;
    private BufferedSource cachedSource;

    public ProgressTrackingResponseBody(ResponseBody body, ProgressCallback listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (cachedSource == null) {
            // Built once and cached, so repeated source calls share one stream and one running
            // count.
            cachedSource = Okio.buffer(wrapSource(body.source()));
        }

        return cachedSource;
    }

    // Reports the running byte count to the listener on every read
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {

            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // At end of stream read returns -1, which adds nothing, so the final call reports
                // completed as true with the total unchanged.
                totalBytesRead += bytesRead != -1L ? bytesRead : 0L;
                if (listener != null) {
                    // contentLength is passed as is, so it is -1 when the length is unknown.
                    listener.onProgress(totalBytesRead, body.contentLength(), bytesRead == -1L);
                }

                return bytesRead;
            }
        };
    }
}
