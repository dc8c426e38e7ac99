/*
 * Describes a GET of an absolute URL whose body FileDownloadHandler writes to a file, reporting
 * progress to an optional listener.
 */
package unnamed;

import java.io.File;
import java.util.Map;

/**
 * Plain GET of a URL into a file; the Boolean result comes from FileDownloadHandler.
 */
public class DownloadRequest extends HttpRequest<Boolean> {

    private String url;
    private File destination;
    /**
     * Passed to every FileDownloadHandler this request creates.
     */
    private FileDownloadHandler.ProgressListener listener;

    public DownloadRequest(String url, File destination, FileDownloadHandler.ProgressListener listener) {
        this.url = url;
        this.destination = destination;
        this.listener = listener;
    }

    @Override
    public String getUrl() {
        // The full URL is used as given, and HttpRequest adds no query because getBodyParams
        // returns null, so the URL must already carry any query it needs.
        return url;
    }

    @Override
    public HttpMethod getMethod() {
        // A GET makes HttpRequest skip getRawBody and build a URL only.
        return HttpMethod.GET;
    }

    @Override
    public HttpResponseParser<Boolean> getResponseParser() {
        // Each call makes a new handler, and every one writes to the same destination file.
        return new FileDownloadHandler(destination, listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // No headers, body fields, files or raw body are supplied.
        return null;
    }

    @Override
    public Map<String, String> getBodyParams() {
        return null;
    }

    @Override
    public Map<String, FilePart> getFileParams() {
        return null;
    }

    @Override
    public okhttp3.RequestBody getRawBody() {
        return null;
    }
}
