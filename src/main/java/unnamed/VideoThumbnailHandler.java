/*
 * Image loader request handler that accepts requests whose URI path ends in ".mp4"
 * (case-sensitive). It builds a mini-kind frame thumbnail from that path and reports it as loaded
 * from disk.
 */
package unnamed;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

public class VideoThumbnailHandler extends RequestHandler {
    @Override
    public boolean canHandleRequest(final Request data) {
        String path = data.uri.getPath();
        return path != null && path.endsWith(".mp4");
    }

    @Override
    public RequestHandler.Result load(final Request data, final int networkPolicy) {
        String path = data.uri.getPath();
        // The request URI's path is passed as a file path; createVideoThumbnail can return null
        // for an unreadable file.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        return new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
