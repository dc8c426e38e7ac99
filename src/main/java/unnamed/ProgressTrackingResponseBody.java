package unnamed;

public class ProgressTrackingResponseBody extends air {

    private final air body;
    private final ProgressCallback listener;
    private akg cachedSource;

    public ProgressTrackingResponseBody(air body, ProgressCallback listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public aij a() {
        return body.a();
    }

    @Override
    public long b() {
        return body.b();
    }

    @Override
    public akg c() {
        // The source is wrapped once and cached, so repeated calls share one counter instead of
        // restarting at zero.
        if (cachedSource == null) {
            cachedSource = akn.a(wrapSource(body.c()));
        }

        return cachedSource;
    }

    // Reports the running byte count to the listener on every read
    private aku wrapSource(aku source) {
        return new akj(source) {

            long totalBytesRead = 0L;

            @Override
            public long a(ake sink, long byteCount) {
                long bytesRead = super.a(sink, byteCount);
                // End of stream (-1) adds nothing, so the final call repeats the last total with
                // completed set to true.
                totalBytesRead += bytesRead != -1L ? bytesRead : 0L;
                if (listener != null) {
                    listener.onProgress(totalBytesRead, body.b(), bytesRead == -1L);
                }

                return bytesRead;
            }
        };
    }
}
