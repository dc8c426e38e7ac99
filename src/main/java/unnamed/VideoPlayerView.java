/*
 * Extends VideoView without adding behaviour. The three constructors forward to VideoView's own,
 * so the view can be created in code or inflated from layout XML with or without a default style.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The app's video view; the screens use only what VideoView offers.
 */
public class VideoPlayerView extends VideoView {

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
