/*
 * Shows one story item full screen: a photo (media type 1) loaded with Picasso, or a looping video
 * (media type 2) in a VideoPlayerView. It also shows the owner's name, avatar and relative posting
 * time, and buttons to mark the item seen, open its link or save it to storage. newInstance packs
 * the reel id, reference time, item and user into arguments, and onCreateView unpacks them and
 * wires every view. Video playback follows the pager's visibility hint and pauses in onPause and
 * onStop. The fragment itself is the Picasso Target for the avatar and the Picasso Callback for
 * the photo.
 */
package io.jalravan.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.wang.avi.AVLoadingIndicatorView;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.activity.UserActivity;
import io.jalravan.android.ui.AvatarTransformation;
import io.jalravan.android.ui.MediaControllerView;
import io.jalravan.android.ui.VideoControls;

import java.io.File;
import java.util.List;

import unnamed.ApiStatus;
import unnamed.DownloadRequest;
import unnamed.ImageCandidate;
import unnamed.MediaItem;
import unnamed.MediaSeenRequest;
import unnamed.MediaSeenResponse;
import unnamed.MediaUtils;
import unnamed.ResponseCallback;
import unnamed.SavedStoryEvent;
import unnamed.StoryCta;
import unnamed.User;
import unnamed.VideoCandidate;
import unnamed.ViewedStoryEvent;
import unnamed.VideoPlayerView;

public class StoryViewerFragment extends BaseReelFragment implements Target, Callback {

    private VideoPlayerView videoView;
    private ImageView mediaView;
    private ImageView avatarView;
    private ImageView sendButton;
    private ImageView linkButton;
    private ImageView saveButton;
    private TextView usernameView;
    private TextView timeView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private LinearLayout bottomBar;
    private LinearLayout profileLayout;
    private AVLoadingIndicatorView loadingIndicator;
    private MediaControllerView mediaController;
    private FrameLayout controllerAnchor;

    /**
     * Filled from the arguments in onCreateView. time is the reference "now" in milliseconds for
     * the relative time label, and the media candidates are kept so the save button downloads the
     * same URL that was displayed.
     */
    private String reelId;
    private MediaItem feedItem;
    private VideoCandidate videoMedia;
    private ImageCandidate imageMedia;
    private User user;
    private long time;
    /**
     * Starts true while the bars are shown. toggleControls flips it on every tap and passes the
     * new value to FullscreenListener.
     */
    private boolean controlsVisible = true;

    public static StoryViewerFragment newInstance(String reelId, long time, MediaItem feedItem, User user) {
        StoryViewerFragment storyViewer = new StoryViewerFragment();
        Bundle args = new Bundle();
        args.putString("reel_id", reelId);
        args.putLong("time", time);
        args.putSerializable("feed_item", feedItem);
        args.putSerializable("user", user);
        storyViewer.setArguments(args);
        return storyViewer;
    }

    @Override
    public void onStop() {
        if (videoView != null) {
            videoView.pause();
        }
        super.onStop();
    }

    /**
     * The pager may call this before onCreateView, which is why every view is null-checked. Only
     * video items start or pause here. Any change of visibility also hides the toolbar and the
     * media controller.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (videoView != null && feedItem != null && feedItem.getMediaType() == 2) {
            if (isVisibleToUser) {
                videoView.start();
            } else {
                videoView.pause();
            }
        }
        if (toolbar != null) toolbar.setVisibility(View.GONE);
        if (mediaController != null) mediaController.hide();
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story_viewer, container, false);

        Bundle args = getArguments();
        reelId = args.getString("reel_id");
        time = args.getLong("time");
        feedItem = (MediaItem) args.getSerializable("feed_item");
        user = (User) args.getSerializable("user");

        controllerAnchor = view.findViewById(R.id.video_controller_anchor);

        mediaController = new MediaControllerView(activity);
        mediaController.hide();


        toolbar = view.findViewById(R.id.toolbar);
        videoView = view.findViewById(R.id.story_video);
        mediaView = view.findViewById(R.id.story_image);
        avatarView = view.findViewById(R.id.bg_image_blurred);
        sendButton = view.findViewById(R.id.send_btn);
        linkButton = view.findViewById(R.id.link_btn);
        saveButton = view.findViewById(R.id.save_btn);
        usernameView = view.findViewById(R.id.caption_text);
        timeView = view.findViewById(R.id.media_time);
        progressBar = view.findViewById(R.id.progress_bar);
        bottomBar = view.findViewById(R.id.bottombar);
        profileLayout = view.findViewById(R.id.profile_layout);
        loadingIndicator = view.findViewById(R.id.avloadingIndicatorView);

        // Items whose type is neither 1 nor 2 get no media loaded, but the buttons and header
        // below are still wired.
        switch (feedItem.getMediaType()) {
            case 1:
                new ViewedStoryEvent().photo().send();
                imageMedia = MediaUtils.getBestImage(feedItem);
                if (imageMedia != null) {
                    // The result arrives in onSuccess() or onError() below, and both hide the loading indicator.
                    JalraVanApplication.getPicasso()
                            .load(imageMedia.getUrl())
                            .fit()
                            .centerInside()
                            .into(mediaView, this);
                }
                break;
            case 2:
                new ViewedStoryEvent().video().send();
                // Set before the video loads, so a failure to load or prepare is reported too.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        loadingIndicator.hide();
                        Toast.makeText(activity, R.string.could_not_load_story, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
                // The other player listeners and the controller are wired only after preparation,
                // when duration and position have meaning. Playback starts here only if the page
                // is visible at that moment. Otherwise setUserVisibleHint starts it later.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);

                        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                // Both rendering start and buffering end mean frames are showing,
                                // so the indicator is hidden and the event is reported as handled.
                                // Other info events return false.
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                                    loadingIndicator.hide();
                                    return true;
                                }
                                return false;
                            }
                        });

                        // Each control call delegates to videoView. toggleFullScreen does nothing.
                        mediaController.setMediaPlayer(new VideoControls.MediaPlayerControl() {
                            @Override
                            public void toggleFullScreen() {}

                            @Override
                            public void start() {
                                videoView.start();
                            }

                            @Override
                            public void pause() {
                                videoView.pause();
                            }

                            @Override
                            public int getDuration() {
                                return videoView.getDuration();
                            }

                            @Override
                            public int getCurrentPosition() {
                                return videoView.getCurrentPosition();
                            }

                            @Override
                            public void seekTo(int position) {
                                videoView.seekTo(position);
                            }

                            @Override
                            public boolean isPlaying() {
                                return videoView.isPlaying();
                            }

                            @Override
                            public int getBufferPercentage() {
                                return videoView.getBufferPercentage();
                            }

                            @Override
                            public boolean canPause() {
                                return videoView.canPause();
                            }

                            @Override
                            public boolean canSeekBackward() {
                                return videoView.canSeekBackward();
                            }

                            @Override
                            public boolean canSeekForward() {
                                return videoView.canSeekForward();
                            }

                        });
                        mediaController.setAnchorView(controllerAnchor);
                        if (getUserVisibleHint()) {
                            videoView.start();
                        }
                    }
                });
                // If the item has no video candidate, no URI is set, and the save button's null
                // check skips the download.
                videoMedia = MediaUtils.getLargestVideo(feedItem);
                if (videoMedia != null) {
                    videoView.setVideoURI(Uri.parse(videoMedia.getUrl()));
                }
                videoView.requestFocus();

                mediaView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toolbar.setVisibility(toolbar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        if (mediaController.isShowing()) {
                            mediaController.hide();
                        } else {
                            mediaController.show(0);
                        }
                    }
                });

                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
                break;
        }

        mediaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleControls();
            }
        });

        // Marks the item seen using its id, the reel id and its takenAt time. Only success gives
        // feedback, as a toast. Parse errors are only logged, and transport failures are ignored.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MediaSeenRequest(activity.getActiveSession(), feedItem.getId(), reelId, feedItem.getTakenAt())
                        .enqueue(new ResponseCallback<MediaSeenResponse>() {
                            @Override
                            public void onSuccess(ApiStatus status, MediaSeenResponse data) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, R.string.marked_as_seen, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override public void onParseError(ApiStatus status, Throwable throwable) {
                                Crashlytics.logException(throwable);
                            }

                            @Override public void onFailure(Throwable throwable) {}
                        });
            }
        });

        linkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only when getMediaUrl returns a non-empty URL, so a click
                // always has one to open.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMediaUrl())));
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target file is created from the item and user before the media-type check.
                // Only a photo or video whose candidate was found is downloaded, and the save
                // event is sent with it.
                final File file = fileStorage.createStoryFile(feedItem, user);
                switch (feedItem.getMediaType()) {
                    case 1:
                        if (imageMedia != null) {
                            new SavedStoryEvent().photo().send();
                            downloadMedia(imageMedia.getUrl(), file);
                        }
                        break;
                    case 2:
                        if (videoMedia != null) {
                            new SavedStoryEvent().video().send();
                            downloadMedia(videoMedia.getUrl(), file);
                        }
                        break;
                }
            }
        });

        if (user != null) {
            // Falls back to the username when the full name is null or empty.
            String displayName = user.getFullName();
            if (TextUtils.isEmpty(displayName)) {
                displayName = user.getUsername();
            }
            usernameView.setText(displayName);
            // Loaded at 150x150 and delivered to onBitmapLoaded, which draws it into avatarView.
            JalraVanApplication.getPicasso()
                    .load(user.getProfilePicUrl())
                    .resize(150, 150)
                    .transform(new AvatarTransformation())
                    .into(this);
        }

        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    startActivity(UserActivity.createIntent(activity, user));
                }
            }
        });

        // takenAt is in seconds and time in milliseconds, hence the 1000L factor. Example: takenAt
        // 100 and time 160000 differ by 60 seconds, giving a label such as "1 minute ago".
        timeView.setText(DateUtils.getRelativeTimeSpanString(
                1000L * feedItem.getTakenAt(),
                time,
                DateUtils.SECOND_IN_MILLIS));

        linkButton.setVisibility(TextUtils.isEmpty(getMediaUrl()) ? View.GONE : View.VISIBLE);

        return view;
    }

    private void toggleControls() {
        // For video, a true flag with the controller hidden is first reset to false, so the flag
        // follows the controller. Trace from the start: a tap shows the controller and the bars,
        // the flag ends true, and the listener gets true. The next tap hides them, the flag ends
        // false, and the listener gets false. For a photo the first tap hides the bars and passes
        // false.
        if (feedItem.getMediaType() == 2) {
            if (controlsVisible && !mediaController.isShowing()) {
                controlsVisible = false;
            }
            if (controlsVisible) {
                mediaController.hide();
            } else {
                mediaController.show(0);
            }
        }
        toolbar.setVisibility(controlsVisible ? View.GONE : View.VISIBLE);
        bottomBar.setVisibility(controlsVisible ? View.GONE : View.VISIBLE);
        controlsVisible = !controlsVisible;
        try {
            ((FullscreenListener) activity).onFullscreenChanged(controlsVisible);
        } catch (ClassCastException e) {
            // host activity does not listen for fullscreen changes
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // The bitmap can arrive after the view is gone. Without a view there is nothing to draw
        // into.
        if (avatarView != null) {
            avatarView.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        }
    }

    /**
     * A failed or pending avatar load leaves the avatar view unchanged.
     */
    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {}

    @Override
    public void onPrepareLoad(Drawable drawable) {}

    /**
     * Picasso calls these for the main photo. Both hide the indicator, and failure also shows a
     * short toast.
     */
    @Override
    public void onSuccess() {
        loadingIndicator.hide();
    }

    @Override
    public void onError(Exception e) {
        loadingIndicator.hide();
        Toast.makeText(activity, R.string.could_not_load_story, Toast.LENGTH_SHORT).show();
    }

    /**
     * The save button is hidden while a download runs so the same item cannot be started twice.
     * Every outcome restores it. A false result counts as failure, and only a true result is
     * passed to fileStorage by media type.
     */
    private void downloadMedia(String url, final File file) {
        saveButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        new DownloadRequest(url, file, null).enqueue(new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(ApiStatus status, final Boolean success) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // A successful file is scanned as an image or a video according to the
                        // item's media type, and a toast reports the save.
                        if (success) {
                            switch (feedItem.getMediaType()) {
                                case 1:
                                    fileStorage.scanImageFile(file);
                                    break;
                                case 2:
                                    fileStorage.scanVideoFile(file);
                                    break;
                            }
                            Toast.makeText(activity, R.string.story_saved, Toast.LENGTH_SHORT).show();
                        } else {
                            activity.showErrorMessage(activity.getString(R.string.error_download_failed));
                        }
                    }
                });
            }

            @Override
            public void onParseError(ApiStatus status, final Throwable t) {
                // A parse error is treated as a transport failure. The onFailure called here
                // belongs to this callback and posts its own runnable that restores the button.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFailure(t);
                    }
                });
            }

            @Override
            public void onFailure(final Throwable t) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        activity.showErrorMessage(t.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Returns the web URI of the first link of the first call-to-action, or null when any level is
     * missing or empty. Example: one CTA whose first link has an empty URI gives null.
     */
    private String getMediaUrl() {
        List<StoryCta> ctaList = feedItem.getStoryCta();
        if (ctaList != null && ctaList.size() >= 1) {
            List<StoryCta.StoryLink> links = ctaList.get(0).getLinks();
            if (links != null && links.size() >= 1) {
                StoryCta.StoryLink link = links.get(0);
                if (link != null) {
                    String url = link.getWebUri();
                    if (!TextUtils.isEmpty(url)) {
                        return url;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Implemented by a host activity that wants to follow toggleControls. It receives the flag's
     * value after each toggle.
     */
    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }
}
