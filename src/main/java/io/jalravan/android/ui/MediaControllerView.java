/*
 * Builds its play button, two time labels and seek bar in code, and starts hidden. A host gives it
 * a player through setMediaPlayer and an anchor through setAnchorView. show makes it visible and
 * starts the updater, which calls update and posts itself again until hide removes it. update
 * copies the duration, position, buffer and seek abilities from the player into the views. Every
 * change in visibility is reported back through onVisibilityChanged.
 */
package io.jalravan.android.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Playback controls over a video: a play/pause button, the position, a seek bar and the duration.
 * It sits at the bottom of the anchor it is given and, while shown, follows the player twice a
 * second.
 */
public class MediaControllerView extends LinearLayout {

    private final ImageButton playButton;
    private final TextView positionText;
    private final TextView durationText;
    private final SeekBar seekBar;
    /**
     * May be null. Every use checks it first, so without a player the controls ignore taps and
     * keep their views unchanged.
     */
    private VideoControls.MediaPlayerControl player;
    /**
     * Ends the updater chain, because the runnable posts itself again only while this is true.
     */
    private boolean showing;

    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            update();
            if (showing) {
                // 500 ms gives two updates a second; the chain stops on the first run after
                // showing turns false.
                postDelayed(this, 500);
            }
        }
    };

    public MediaControllerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Semi-transparent black, so the video shows through; the high byte 0xCC is the alpha.
        setBackgroundColor(0xCC000000);

        playButton = new ImageButton(context);
        // Colour 0 is transparent, which removes the default button background.
        playButton.setBackgroundColor(0);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                // Pauses only when the player allows it, so tapping a playing video that cannot
                // pause does nothing. update then swaps the icon at once instead of waiting for
                // the next tick.
                if (player.isPlaying()) {
                    if (player.canPause()) {
                        player.pause();
                    }
                } else {
                    player.start();
                }
                update();
            }
        });
        addView(playButton);

        positionText = newTimeText(context);
        addView(positionText);

        seekBar = new SeekBar(context);
        // A maximum of 1000 gives steps of one thousandth of the video, whatever its length.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null && player.canSeekForward()) {
                    // Only the user's drags seek, never the updater's own setProgress calls.
                    // Example: a 120000 ms duration at progress 250 seeks to 30000 ms. The long
                    // cast keeps duration times progress from overflowing int.
                    player.seekTo((int) ((long) player.getDuration() * progress / 1000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Zero width with weight 1 lets the seek bar take all the room the button and labels
        // leave.
        addView(seekBar, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        durationText = newTimeText(context);
        addView(durationText);

        // Starts hidden, matching showing being false.
        setVisibility(GONE);
    }

    private static TextView newTimeText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(0xFFFFFFFF);
        // 8 dp converted to pixels. Example: a density of 2 gives 16 px on each side.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, 0, padding, 0);
        return text;
    }

    public void setMediaPlayer(VideoControls.MediaPlayerControl player) {
        this.player = player;
        update();
    }

    /**
     * Moves the controls to the bottom of the anchor.
     */
    public void setAnchorView(ViewGroup anchor) {
        // Detaches from any current parent first, since adding a view that already has a parent
        // throws.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // Full width at the bottom; the gravity takes effect when the anchor lays children out as
        // a FrameLayout does.
        anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Shows the controls until hide; every caller passes 0.
     */
    public void show(int timeoutMs) {
        // Repeated calls while showing do nothing, so only one updater chain ever runs.
        if (!showing) {
            showing = true;
            setVisibility(VISIBLE);
            post(updater);
            notifyVisibility();
        }
    }

    public void hide() {
        // Removed even when not showing, which clears any run still pending.
        removeCallbacks(updater);
        if (showing) {
            showing = false;
            setVisibility(GONE);
            notifyVisibility();
        }
    }

    private void notifyVisibility() {
        if (player != null) {
            player.onVisibilityChanged();
        }
    }

    /**
     * Does nothing without a player, leaving the views as they were.
     */
    private void update() {
        if (player == null) {
            return;
        }
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        playButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        positionText.setText(formatTime(position));
        durationText.setText(formatTime(duration));
        // The position as thousandths of the duration. Example: 30000 of 120000 ms gives 250. A
        // duration of 0 or less gives 0, which avoids dividing by zero.
        seekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        // The buffer percentage times 10 puts it on the same 0 to 1000 scale; 40% becomes 400.
        seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);
        // Disabled only when the player can seek in neither direction.
        seekBar.setEnabled(player.canSeekForward() || player.canSeekBackward());
    }

    private static String formatTime(int ms) {
        // Negative times show as zero. Example: 3725000 ms is 3725 s, an hour or more, so it shows
        // 1:02:05, while 65000 ms shows 1:05. Locale.US keeps the digits ASCII.
        int seconds = Math.max(ms, 0) / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
