/*
 * Streams an OkHttp response body into a target file while reporting percentage progress. The file
 * is kept only if it is non-empty and matches the declared length. parse is the HttpResponseParser
 * entry point and delegates to download, which returns a Boolean success flag.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileDownloadHandler implements HttpResponseParser {

    private FileDownloadHandler.ProgressListener listener;
    private File file;

    @Override
    public Object parse(okhttp3.Response response) {
        return download(response);
    }

    public FileDownloadHandler(File file, ProgressListener listener) {
        this.file = file;
        this.listener = listener;
    }

    public Boolean download(okhttp3.Response response) {
        okhttp3.ResponseBody body = response.body();

        InputStream input = body.byteStream();
        // contentLength is -1 when the server sends no length; then no progress is reported and
        // the size check is skipped.
        long contentLength = body.contentLength();

        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);

            byte[] data = new byte[1024];
            long total = 0;
            int count = 0;

            while ((count = input.read(data)) != -1) {
                total += count;
                if (listener != null && contentLength > 0) {
                    // Integer percent from bytes read so far: 512 of 2048 bytes gives 25.
                    listener.onProgress((total * 100) / contentLength);
                }

                output.write(data, 0, count);
            }

            // An empty file or one whose size differs from the known content length is discarded
            long fileSize = file.length();
            if (fileSize == 0 || (contentLength > 0 && fileSize != contentLength)) {
                file.delete();
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(output);
            org.apache.commons.io.IOUtils.closeQuietly(input);
        }

        return false;
    }

    public interface ProgressListener {

        void onProgress(long percent);
    }
}
