package unnamed;

/**
 * Wraps another body so that reading its content reports progress to the listener.
 */
public class ProgressRequestBody extends air {

    private final air delegate;
    private final ProgressListener listener;
    private akg cachedSource;

    public ProgressRequestBody(air delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public aij a() {
        return delegate.a();
    }

    @Override
    public long b() {
        return delegate.b();
    }

    @Override
    public akg c() {
        // Wrapped once and cached, so repeated calls share one byte counter instead of restarting
        // it.
        if (cachedSource == null) {
            cachedSource = akn.a(wrapSource(delegate.c()));
        }
        return cachedSource;
    }

    private aku wrapSource(aku source) {
        return new akj(source) {
            long totalBytesRead = 0L;

            @Override
            public long a(ake sink, long byteCount) {
                long bytesRead = super.a(sink, byteCount);
                // End of stream (-1) adds nothing. For example, reads of 4096, 2048 and then -1
                // report 4096, 6144 and 6144, with done true on the last.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (listener != null) {
                    listener.onProgress(totalBytesRead, delegate.b(), bytesRead == -1);
                }
                return bytesRead;
            }
        };
    }
}
