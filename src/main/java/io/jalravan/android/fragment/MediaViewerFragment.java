/*
 * Shows one saved photo or video full screen and offers a share action from the toolbar, choosing
 * photo or video handling from the path's extension. onCreateView reads the username and path that
 * newInstance stored as arguments and fills the toolbar. A .jpg goes through Picasso into the
 * zoomable photo view; an .mp4 goes to the video view, whose prepared callback starts looping
 * playback and connects the media controller. Playback follows the fragment's visibility hint and
 * is paused in onPause and onStop. Taps on the photo or on the video container call
 * toggleControls, which uses the shared controlsVisible flag to show or hide the toolbar, the
 * controls row and the video controller together.
 */
package io.jalravan.android.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.R;
import io.jalravan.android.ui.MediaControllerView;
import io.jalravan.android.ui.VideoControls;

import java.io.File;

import unnamed.SavedMediaViewerEvent;
import unnamed.VideoPlayerView;

public class MediaViewerFragment extends BaseReelFragment implements Toolbar.OnMenuItemClickListener {
    private VideoPlayerView videoView;
    private PhotoView photoView;
    private Toolbar toolbar;
    private String username;
    private FrameLayout container;
    private String filePath;
    /**
     * True while the toolbar and controls row are on screen. Only toggleControls reads and flips
     * it.
     */
    private boolean controlsVisible = true;
    /**
     * The view the media controller is attached to once the video has been prepared.
     */
    private FrameLayout anchorFrame;
    private LinearLayout controls;
    private MediaControllerView mediaController;

    /**
     * The keys "username" and "file" must match the ones onCreateView reads. The file path is
     * later used both as a File, for the date subtitle and sharing, and as a parsed Uri for
     * playback.
     */
    public static MediaViewerFragment newInstance(String username, String filePath) {
        MediaViewerFragment mediaViewerFragment = new MediaViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("file", filePath);
        mediaViewerFragment.setArguments(bundle);
        return mediaViewerFragment;
    }

    @Override
    public void onStop() {
        // The field stays null until onCreateView has run, so a stop that comes before the view
        // exists skips the pause.
        VideoPlayerView videoPlayerView = this.videoView;
        if (videoPlayerView != null) {
            videoPlayerView.pause();
        }
        super.onStop();
    }

    /**
     * The check is exact and case-sensitive, so "a.JPG" or "a.jpeg" is neither image nor video.
     * For such a path neither branch in onCreateView runs, and the photo view stays empty.
     */
    private boolean isImage() {
        return this.filePath.endsWith(".jpg");
    }

    private boolean isVideo() {
        return this.filePath.endsWith(".mp4");
    }

    /**
     * The hint can arrive before onCreateView, while videoView is still null. In that case
     * onPrepared starts playback instead, by reading getUserVisibleHint itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VideoPlayerView videoPlayerView = this.videoView;
        if (videoPlayerView == null || !isVideo()) {
            return;
        }
        if (isVisibleToUser) {
            this.videoView.start();
        } else {
            this.videoView.pause();
        }
    }

    @Override
    public void onPause() {
        VideoPlayerView videoPlayerView = this.videoView;
        if (videoPlayerView != null) {
            videoPlayerView.pause();
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_saved_media_viewer, viewGroup, false);
        // Assumes the fragment was built through newInstance. With no arguments set, the next line
        // throws NullPointerException.
        Bundle arguments = getArguments();
        this.username = arguments.getString("username");
        this.filePath = arguments.getString("file");
        this.anchorFrame = view.findViewById(R.id.media_controller_anchor);
        // The controller starts hidden and with no player. It gets its player and anchor only in
        // onPrepared, so toggling before the video is prepared acts on a controller that is not
        // yet attached.
        this.mediaController = new MediaControllerView(this.activity);
        this.mediaController.hide();
        this.toolbar = view.findViewById(R.id.toolbar);
        this.container = view.findViewById(R.id.video_container);
        this.videoView = view.findViewById(R.id.video_view);
        this.photoView = view.findViewById(R.id.photo_view);
        this.controls = view.findViewById(R.id.controls_layout);
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        this.toolbar.inflateMenu(R.menu.saved_media_viewer);
        this.toolbar.setOnMenuItemClickListener(this);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaViewerFragment.this.getActivity().onBackPressed();
            }
        });
        this.toolbar.setTitle(this.username);
        // The subtitle is the date that fileStorage formats for the saved file.
        this.toolbar.setSubtitle(this.fileStorage.formatFileDate(new File(this.filePath)));
        if (isImage()) {
            new SavedMediaViewerEvent().view().photo().send();
            // fit() with centerInside() scales the image into the photo view's bounds while
            // keeping its aspect ratio.
            JalraVanApplication.getPicasso().load(new File(this.filePath)).fit().centerInside().into(this.photoView);
            this.photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    MediaViewerFragment.this.toggleControls();
                }
            });
        }
        if (isVideo()) {
            new SavedMediaViewerEvent().view().video().send();
            // The photo view is removed from layout, so taps reach the video container behind it.
            this.photoView.setVisibility(View.GONE);
            // Set before the video loads, so a file that fails to load or prepare is reported too.
            this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(MediaViewerFragment.this.activity, R.string.saved_media_video_error, Toast.LENGTH_SHORT).show();
                    // Returning true tells MediaPlayer the error is handled, so it does not go on
                    // to call the completion listener.
                    return true;
                }
            });
            this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Looping is set on the prepared player, so the clip replays until it is
                    // paused.
                    mediaPlayer.setLooping(true);
                    // Playback starts only if this page is currently visible. Otherwise a later
                    // setUserVisibleHint(true) starts it.
                    if (MediaViewerFragment.this.getUserVisibleHint()) {
                        MediaViewerFragment.this.videoView.start();
                    }
                    // Every call from the controller is forwarded to videoView.
                    // onVisibilityChanged does nothing here.
                    MediaViewerFragment.this.mediaController.setMediaPlayer(new VideoControls.MediaPlayerControl() {
                        @Override
                        public void pause() {
                            MediaViewerFragment.this.videoView.pause();
                        }

                        @Override
                        public void seekTo(int position) {
                            MediaViewerFragment.this.videoView.seekTo(position);
                        }

                        @Override
                        public void start() {
                            MediaViewerFragment.this.videoView.start();
                        }

                        @Override
                        public void onVisibilityChanged() {
                        }

                        @Override
                        public boolean canPause() {
                            return MediaViewerFragment.this.videoView.canPause();
                        }

                        @Override
                        public int getBufferPercentage() {
                            return MediaViewerFragment.this.videoView.getBufferPercentage();
                        }

                        @Override
                        public int getCurrentPosition() {
                            return MediaViewerFragment.this.videoView.getCurrentPosition();
                        }

                        @Override
                        public int getDuration() {
                            return MediaViewerFragment.this.videoView.getDuration();
                        }

                        @Override
                        public boolean isPlaying() {
                            return MediaViewerFragment.this.videoView.isPlaying();
                        }

                        @Override
                        public boolean canSeekBackward() {
                            return MediaViewerFragment.this.videoView.canSeekBackward();
                        }

                        @Override
                        public boolean canSeekForward() {
                            return MediaViewerFragment.this.videoView.canSeekForward();
                        }
                    });
                    MediaViewerFragment.this.mediaController.setAnchorView(MediaViewerFragment.this.anchorFrame);
                }
            });
            // Preparation begins here and ends in onPrepared, so the listeners set above are
            // already in place.
            this.videoView.setVideoURI(Uri.parse(this.filePath));
            this.videoView.requestFocus();
            // Looping is on after preparation, so playback restarts by itself and this listener
            // has nothing to do.
            this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });
            // Taps are taken on the container rather than on the video view itself.
            this.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaViewerFragment.this.toggleControls();
                }
            });
        }
        return view;
    }

    /**
     * controlsVisible starts true. When it is true, the toolbar and controls are hidden, and
     * the flag is flipped at the end.
     */
    private void toggleControls() {
        if (isVideo()) {
            // If the player controller already went away, only the toolbar state needs flipping
            if (this.controlsVisible && !this.mediaController.isShowing()) {
                // If the flag says visible but the controller has already hidden itself, the flag
                // is cleared. The code below then shows the controller and the toolbar, and the
                // final flip sets the flag back to true. Example: flag true, controller hidden →
                // flag false → show(0), toolbar VISIBLE → flag true.
                this.controlsVisible = false;
            }
            if (this.controlsVisible) {
                this.mediaController.hide();
            } else {
                this.mediaController.show(0);
            }
        }
        // The flag still holds the old state here: true hides both views, false shows them. It is
        // flipped only after both are updated.
        this.toolbar.setVisibility(this.controlsVisible ? View.GONE : View.VISIBLE);
        this.controls.setVisibility(this.controlsVisible ? View.GONE : View.VISIBLE);
        this.controlsVisible = !this.controlsVisible;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Any other item returns false, so the toolbar treats it as unhandled.
        if (menuItem.getItemId() == R.id.action_share) {
            if (isImage()) {
                new SavedMediaViewerEvent().share().photo().send();
            }
            if (isVideo()) {
                new SavedMediaViewerEvent().share().video().send();
            }
            // Any path that does not end in .jpg is shared as video/mp4.
            String mimeType = isImage() ? "image/jpeg" : "video/mp4";
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType(mimeType);
            // The stream extra is a file URI built from the absolute path.
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(this.filePath)));
            // The chooser makes the user pick a target app each time, under the "share via" title.
            startActivity(Intent.createChooser(intent, this.activity.getString(R.string.saved_media_share_via)));
            return true;
        }
        return false;
    }
}
